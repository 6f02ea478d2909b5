/*
 * Stand-in for the ad SDK's icon ad click listener.
 */
package com.peldera.stgm;

public interface IconClickListener {
    void onIconClick();
}
