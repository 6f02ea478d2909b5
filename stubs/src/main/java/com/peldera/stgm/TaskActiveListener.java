/*
 * Stand-in for the ad SDK's offer wall reward listener.
 */
package com.peldera.stgm;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int count);
}
