package com.google.firebase.q;

import com.google.firebase.components.n;
import com.google.firebase.components.u;

import java.util.Iterator;
import java.util.Set;

/**
 * Registered as the i_2 component; b() supplies a required set of g_2 entries, plus the registry
 * from e_2.a().
 */
public class d_2 implements i_2 {
  public static n<i_2> b() {
    return n.a(i_2.class)
        .b(u.k(g_2.class))
        .e(container -> new d_2(
            container.b(g_2.class), e_2.a())).c();
  }

  private final String a;
  private final e_2 b;

  // Joins the entries as "name/version", separated by spaces.
  private static String d(Set<g_2> versions) {
    StringBuilder userAgent = new StringBuilder();
    for (Iterator<g_2> libraryVersionIterator = versions.iterator();
         libraryVersionIterator.hasNext(); ) {
      g_2 libraryVersion = libraryVersionIterator.next();
      userAgent.append(libraryVersion.b()).append('/').append(libraryVersion.c());
      if (libraryVersionIterator.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  d_2(Set<g_2> versions, e_2 libraryVersionRegistry) {
    // The fixed set is joined once here, so later changes to it are not seen, while the registry
    // is read again on every a() call.
    this.a = d(versions);
    this.b = libraryVersionRegistry;
  }

  @Override public String a() {
    // Skipping an empty registry avoids a trailing space; otherwise registry entries follow the
    // fixed ones after one space.
    if (b.b().isEmpty()) {
      return a;
    }
    return a + " " + d(b.b());
  }
}
