/*
 * Stand-in for the ad SDK's description of an ad: its type ("interstitial", "video", "gift",
 * ...) and the name of the network that served it.
 */
package com.peldera.stgm.ads.model;

public class AdBase {
    public String type;
    public String name;

    public AdBase(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
