/*
 * Declares two no-argument methods and a boolean check over lists of d0.b items.
 */
package com.cytatro.sdk.z;

import java.util.List;

public interface b {
    void a();

    void b();

    boolean c(List<com.cytatro.sdk.d0.b> items);

}
