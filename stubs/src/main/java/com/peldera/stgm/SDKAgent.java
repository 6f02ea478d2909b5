/*
 * Stand-in for the ad SDK (no ad network is reachable here). It shows nothing: it keeps what the
 * game hands it (listeners, show and hide requests, tracked events, offer settings) where a test
 * can read it, and answers has*, getOnlineParam and getGeo from state that only a test sets.
 */
package com.peldera.stgm;

import android.app.Activity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SDKAgent {
    /** Ads ready to show, as "type:entryPoint" ("interstitial:main", "more", "icon", ...). */
    public static final Set<String> available = new HashSet<String>();
    public static final Map<String, String> onlineParams = new HashMap<String, String>();
    public static String geo = "";

    /** Show and hide requests in order, e.g. "showInterstitial main 2" or "hideBanner". */
    public static final List<String> requests = new ArrayList<String>();
    public static final List<Map.Entry<String, Map<String, String>>> events =
            new ArrayList<Map.Entry<String, Map<String, String>>>();

    public static AdListener adListener;
    public static volatile ExitListener exitListener;
    public static IconClickListener iconClickListener;
    public static TaskActiveListener taskActiveListener;
    public static String coinUnit;
    public static float coinCurrency;
    /** Offer rewards earned while no listener was there, handed on by exeActiveTaskReward. */
    public static int pendingTaskReward;

    private static void request(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        requests.add(line.toString());
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void showExit(Activity activity, ExitListener listener) {
        exitListener = listener;
        request("showExit");
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static boolean hasMore() {
        return available.contains("more");
    }

    public static void showMore() {
        request("showMore");
    }

    public static boolean hasBanner(String entryPoint) {
        return available.contains("banner:" + entryPoint);
    }

    public static void showBanner(Activity activity, int gravity) {
        request("showBanner", gravity);
    }

    public static void hideBanner(Activity activity) {
        request("hideBanner");
    }

    public static boolean hasIcon() {
        return available.contains("icon");
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener listener) {
        iconClickListener = listener;
        request("showIcon", width, height, x, y);
    }

    public static void hideIcon(Activity activity) {
        request("hideIcon");
    }

    public static void iconClick() {
        request("iconClick");
    }

    public static void setHomeShowInterstitial(boolean show) {
        request("setHomeShowInterstitial", show);
    }

    public static boolean hasInterstitial(String entryPoint) {
        return available.contains("interstitial:" + entryPoint);
    }

    public static void showInterstitial(String entryPoint) {
        request("showInterstitial", entryPoint);
    }

    public static void showInterstitial(String entryPoint, int type) {
        request("showInterstitial", entryPoint, type);
    }

    public static void showInterstitial(boolean delay, int type, String entryPoint) {
        request("showInterstitial", delay, type, entryPoint);
    }

    public static boolean hasVideo(String entryPoint) {
        return available.contains("video:" + entryPoint);
    }

    public static void showVideo(String entryPoint) {
        request("showVideo", entryPoint);
    }

    public static boolean hasNative(String entryPoint) {
        return available.contains("native:" + entryPoint);
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String entryPoint) {
        request("showNative", width, height, x, y, entryPoint);
    }

    public static void hideNative(Activity activity) {
        request("hideNative");
    }

    public static boolean hasInterstitialGift(String entryPoint) {
        return available.contains("gift:" + entryPoint);
    }

    public static void showInterstitialGift(String entryPoint) {
        request("showInterstitialGift", entryPoint);
    }

    public static void setCoinUnit(String unit) {
        coinUnit = unit;
    }

    public static void setCoinCurrency(float currency) {
        coinCurrency = currency;
    }

    public static boolean hasOffer() {
        return available.contains("offer");
    }

    public static void showOffer() {
        request("showOffer");
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
    }

    public static void exeActiveTaskReward() {
        if (pendingTaskReward > 0 && taskActiveListener != null) {
            int count = pendingTaskReward;
            pendingTaskReward = 0;
            taskActiveListener.onReward(null, count);
        }
    }

    public static String getOnlineParam(String key) {
        String value = onlineParams.get(key);
        return value == null ? "" : value;
    }

    public static String getGeo() {
        return geo;
    }

    public static void trackEvent(String name, Map<String, String> values) {
        events.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(name, new HashMap<String, String>(values)));
    }
}
