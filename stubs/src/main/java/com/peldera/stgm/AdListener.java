/*
 * Stand-in for the ad SDK's ad event listener (the ad SDK is not served here).
 */
package com.peldera.stgm;

import com.peldera.stgm.ads.model.AdBase;

public interface AdListener {
    void onAdLoadSucceeded(AdBase adBase);

    void onAdNoFound(AdBase adBase);

    void onAdError(AdBase adBase, String entryPoint, Exception e);

    void onAdShow(AdBase adBase);

    void onAdView(AdBase adBase);

    void onAdClicked(AdBase adBase);

    void onAdViewEnd(AdBase adBase);

    void onAdClosed(AdBase adBase);

    void onRewarded(AdBase adBase);
}
