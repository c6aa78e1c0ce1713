package com.google.firebase.q;

/**
 * Stand-in for Firebase's user-agent publisher: a() answers the user-agent string.
 */
public interface i_2 {
    String a();
}
