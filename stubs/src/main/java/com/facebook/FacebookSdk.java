/*
 * Stand-in for the Facebook SDK's settings (the served SDK needs eight AARs and calls Facebook's
 * servers): it keeps what it is given.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    public static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();
    public static boolean debugEnabled;

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
