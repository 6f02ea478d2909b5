/*
 * Stand-in for the Facebook SDK's profile tracker (no profile is fetched here, so it never
 * reports a change).
 */
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
