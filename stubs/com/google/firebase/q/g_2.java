package com.google.firebase.q;

/**
 * Stand-in for a Firebase library version: b() its name, c() its version.
 */
public final class g_2 {
    private final String name;
    private final String version;

    public g_2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String b() {
        return name;
    }

    public String c() {
        return version;
    }
}
