/*
 * Gates all SDK logging behind one static debug flag and writes to Android's Log under a tag built
 * from SDKCODE. The d overloads build one line from their parts and end in d(String), which drops
 * empty messages; the e overloads log errors with an optional throwable. Until setDebug(true) is
 * called, every method except setDebug and isDebug writes nothing.
 */
package com.peldera.stgm.utils;

import android.text.TextUtils;
import android.util.Log;

public class DLog {
    private static boolean debugEnabled = false;
    public final static int SDKCODE = 3973;
    public static final String FLAG = "cooking_log";


    public static boolean isDebug() {
        return debugEnabled;
    }

    // Logs the requested value and turns debug output on or off
    public static void setDebug(boolean debugEnabled) {
        // This line runs before the flag changes and outside any check, so the change is logged
        // even when debug is being turned off.
        Log.d("SDK_" + DLog.SDKCODE, "set appDebug = " + debugEnabled);
        DLog.debugEnabled = debugEnabled;
    }

    public static void d(String className, String methodName, String page, String message) {
        if (debugEnabled) {
            // With className "A", methodName "b" and message "m", a null page gives "A__b==>m" and
            // page "p" gives "A__b__p==>m".
            final String allMessage = page == null ?
                    className + "__" + methodName + "==>" + message :
                    className + "__" + methodName + "__" + page + "==>" + message;
            d(allMessage);
        }
    }

    /**
     * Empty or null parts are left out of the line. Only
     * className "X" and message "hi" give " [class:X] hi". If every part is empty, nothing is
     * logged.
     */
    public static void d(String className, String methodName, String platform,
                                      String type, String page, String message) {
        if (debugEnabled) {
            StringBuilder buff = new StringBuilder();

            if (!TextUtils.isEmpty(className)) {
                buff.append(" [class:").append(className).append("]");
            }
            if (!TextUtils.isEmpty(methodName)) {
                buff.append(" [methodName:").append(methodName).append("]");
            }
            if (!TextUtils.isEmpty(platform)) {
                buff.append(" [adPlatform:").append(platform).append("]");
            }
            if (!TextUtils.isEmpty(type)) {
                buff.append(" [adType:").append(type).append("]");
            }
            if (!TextUtils.isEmpty(page)) {
                buff.append(" [page:").append(page).append("]");
            }
            if (!TextUtils.isEmpty(message)) {
                buff.append(" ").append(message);
            }
            if (!TextUtils.isEmpty(buff)) {
                d(buff.toString());
            }
        }
    }

    public static void fc(String message) {
        if (debugEnabled) {
            // For example, fc("init") logs "Method [init] called!".
            d("Method [" + message + "] called!");
        }
    }

    public static void d(String message) {
        if (debugEnabled) {
            // Null or empty messages are dropped here.
            if (!TextUtils.isEmpty(message)) {
                try {
                    // Logged at info level, not debug; any exception thrown by Log is swallowed,
                    // so logging never fails the caller.
                    Log.i("SDK_" + SDKCODE, message);
                } catch (Exception ex) {

                }
            }
        }
    }

    public static void e(String message, Throwable th) {
        if (debugEnabled) {
            try {
                String msg = "";
                if (!TextUtils.isEmpty(message)) {
                    // The thread name is added only when a message is given; an empty or null
                    // message logs "error:" with the throwable instead.
                    msg = "{Thread:" + Thread.currentThread().getName() + "} " + message;
                    Log.e("SDK_" + SDKCODE, msg, th);
                } else {
                    msg = "error:";
                    Log.e("SDK_" + SDKCODE, msg, th);
                }
            } catch (Exception ex) {

            }
        }
    }

    public static void e(Throwable th) {
        if (debugEnabled) {
            try {
                Log.e("SDK_" + SDKCODE, "error:", th);
            } catch (Exception ex) {

            }
        }
    }

    public static void e(String message) {
        if (debugEnabled) {
            try {
                // Unlike the other e overloads, the message is passed to Log unchanged, even when
                // empty.
                Log.e("SDK_" + SDKCODE, message);
            } catch (Exception ex) {

            }
        }
    }

}
