/*
 * Stand-in for the ad SDK's task tools: the main-thread check.
 */
package com.peldera.stgm.task.util;

import android.os.Looper;

public class TaskTools {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
