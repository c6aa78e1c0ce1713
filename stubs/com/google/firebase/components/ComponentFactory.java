package com.google.firebase.components;

/**
 * Stand-in for the factory of a Firebase component: builds it from what the container hands in.
 */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
