/*
 * Stand-in for the ad SDK's exit dialog listener: the user's choice.
 */
package com.peldera.stgm;

public interface ExitListener {
    void onExit();

    void onNo();
}
