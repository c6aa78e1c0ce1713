package com.google.firebase.components;

import java.util.Set;

/**
 * Stand-in for the container that Firebase's runtime hands to a component factory: b(Class)
 * answers the set of all instances of that type.
 */
public interface ComponentContainer {
    <T> Set<T> b(Class<T> type);
}
