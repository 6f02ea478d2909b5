/*
 * Stand-in for Firebase Auth (Google's servers can't be had here): it answers at once, through
 * Tasks, from accounts kept in memory. An anonymous sign-in makes a new user; a Facebook
 * credential signs in the user linked to that token, or a new one; an empty token is refused.
 */
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<String, FirebaseUser>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signedIn(new FirebaseUser(UUID.randomUUID().toString(), true));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (TextUtils.isEmpty(credential.token)) {
            return Tasks.forException(new IllegalArgumentException("Empty " + credential.provider + " token"));
        }
        String account = credential.provider + ":" + credential.token;
        FirebaseUser user = accounts.get(account);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString(), false);
            accounts.put(account, user);
        }
        return signedIn(user);
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        String account = credential.provider + ":" + credential.token;
        if (TextUtils.isEmpty(credential.token) || accounts.containsKey(account)) {
            return Tasks.forException(new IllegalArgumentException("Credential can't be linked"));
        }
        user.anonymous = false;
        accounts.put(account, user);
        return signedIn(user);
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
