package com.google.firebase.components;

/**
 * Stand-in for a Firebase component dependency: k(Class) asks for the set of all instances of that
 * type.
 */
public final class u {
    private final Class<?> type;

    private u(Class<?> type) {
        this.type = type;
    }

    public static u k(Class<?> type) {
        return new u(type);
    }
}
