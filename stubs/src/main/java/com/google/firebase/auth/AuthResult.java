/*
 * Stand-in for a Firebase Auth result: the signed-in user.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
