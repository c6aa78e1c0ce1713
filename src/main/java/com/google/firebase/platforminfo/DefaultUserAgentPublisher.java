/*
 * Builds a user-agent string of space-separated "name/version" tokens. The container hands in the
 * LibraryVersion set once, and the constructor joins it into fixedUserAgent. The global registrar
 * is kept and read again on every getUserAgent call, so versions registered later still appear,
 * after the fixed part. With an empty set and an empty registry the result is the empty string.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Registered as the UserAgentPublisher component; component() asks for the set of LibraryVersion
 * entries, plus the registry from GlobalLibraryVersionRegistrar.getInstance().
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
  /**
   * Declaring a dependency on the whole LibraryVersion set makes the container supply every such
   * component to the factory. The registrar is not a declared dependency; it comes from its static
   * getInstance.
   */
  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(container -> new DefaultUserAgentPublisher(
            container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()))
        .build();
  }

  private final String fixedUserAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  // Joins the entries as "name/version", separated by spaces.
  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<LibraryVersion> libraryVersionIterator = versions.iterator();
         libraryVersionIterator.hasNext(); ) {
      LibraryVersion libraryVersion = libraryVersionIterator.next();
      userAgent.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      // The space goes only between entries, so one entry gives "a/1" and an empty set gives an
      // empty string. The order follows the set's iterator.
      if (libraryVersionIterator.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  DefaultUserAgentPublisher(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar libraryVersionRegistry) {
    // The fixed set is joined once here, so later changes to it are not seen, while the registry
    // is read again on every getUserAgent() call.
    this.fixedUserAgent = toUserAgent(versions);
    this.registrar = libraryVersionRegistry;
  }

  @Override public String getUserAgent() {
    // Skipping an empty registry avoids a trailing space; otherwise registry entries follow the
    // fixed ones after one space.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return fixedUserAgent;
    }
    // A fixed part of "a/1 b/2" and a registry holding only c/3 give "a/1 b/2 c/3".
    return fixedUserAgent + " " + toUserAgent(registrar.getRegisteredVersions());
  }
}
