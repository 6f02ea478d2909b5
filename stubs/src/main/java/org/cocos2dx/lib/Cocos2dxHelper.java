/*
 * Stand-in for the Cocos2d-x engine's helper: only the running activity, which
 * Cocos2dxActivity hands in when it is created.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
