/*
 * Reports the version in kotlin.KotlinVersion.CURRENT, or null instead of failing when that class
 * cannot be loaded.
 */
package com.google.firebase.platforminfo;

public final class KotlinDetector {
  /**
   * Returns the version string, or null when its class is missing at runtime.
   */
  public static String detectVersion() {
    // Only NoClassDefFoundError is caught; any other error still propagates.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
