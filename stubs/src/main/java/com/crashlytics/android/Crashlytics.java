/*
 * Stand-in for Crashlytics crash reporting (nothing is sent anywhere): it keeps the custom keys
 * and the user id.
 */
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    public static final Map<String, Object> keys = new HashMap<String, Object>();
    public static String userIdentifier;

    public static void setInt(String key, int value) {
        keys.put(key, value);
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
