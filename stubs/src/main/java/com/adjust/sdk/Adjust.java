/*
 * Stand-in for Adjust attribution (nothing is sent anywhere): it keeps the tracked events.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static final List<AdjustEvent> tracked = new ArrayList<AdjustEvent>();

    public static void trackEvent(AdjustEvent event) {
        tracked.add(event);
    }
}
