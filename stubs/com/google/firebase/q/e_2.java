package com.google.firebase.q;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's global registry of library versions: a() the one registry, c(name,
 * version) registers a version, b() answers the versions registered so far, in their order.
 */
public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private final Set<g_2> versions = new LinkedHashSet<>();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    public synchronized void c(String name, String version) {
        versions.add(new g_2(name, version));
    }

    public synchronized Set<g_2> b() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
}
