package com.google.firebase.q;

public final class f_2 {
  /**
   * Returns the version string, or null when its class is missing at runtime.
   */
  public static String a() {
    // Only NoClassDefFoundError is caught; any other error still propagates.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
