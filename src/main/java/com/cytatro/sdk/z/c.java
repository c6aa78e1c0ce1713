/*
 * Declares a callback pair: one method takes an error string, the other reports success.
 */
package com.cytatro.sdk.z;

public interface c {
    void a(String error);
    void onSuccess();
}
