/*
 * Stand-in for a Facebook user profile (no profile is fetched here).
 */
package com.facebook;

public final class Profile {
}
