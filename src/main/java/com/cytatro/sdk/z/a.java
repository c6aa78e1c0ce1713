package com.cytatro.sdk.z;

import java.util.List;

public interface a {
    /**
     * Takes a list of com.cytatro.sdk.d0.b items and returns a boolean.
     */
    boolean a(List<com.cytatro.sdk.d0.b> items);
}
