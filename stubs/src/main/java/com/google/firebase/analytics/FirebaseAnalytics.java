/*
 * Stand-in for Firebase Analytics (nothing is sent anywhere): it keeps every logged event, as
 * its parameters plus "_eventName".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public final List<Bundle> logged = new ArrayList<Bundle>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("_eventName", name);
        logged.add(event);
    }
}
