/*
 * Checks how AnalyticsManager forwards game events to each analytics service, with static switches
 * deciding who receives what. Facebook, Umeng and Adjust calls only go through while their switch
 * is on, while Firebase and SDKAgent are expected to receive events regardless. Every test
 * restarts from all three switches off and empty recorders, because switches and recorded lists
 * are static and outlive a test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldera.stgm.SDKAgent;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * A JSON array of key/value objects; each pair becomes one event parameter, so this one yields
     * a=1 and b=2.
     */
    private static final String PAIRS = "[{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"b\",\"value\":\"2\"}]";

    private ActivityController<AppActivity> controller;
    private List<Bundle> firebase;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsManager.setFBAnalyticActive(false);
        AnalyticsManager.setUmengAnalyticActive(false);
        AnalyticsManager.setAdjustAnalyticActive(false);
        AppEventsLogger.logged.clear();
        SDKAgent.events.clear();
        Adjust.tracked.clear();
        // The list comes from the same FirebaseAnalytics instance the manager logs to, so clearing
        // it empties what the tests assert on.
        firebase = FirebaseAnalytics.getInstance(controller.get()).logged;
        firebase.clear();
    }

    /**
     * Every event reaching SDKAgent is expected under the one key "cooking_event_data", with a map
     * of its fields as value.
     */
    private static Map<String, String> sdkEvent(int index) {
        assertEquals("cooking_event_data", SDKAgent.events.get(index).getKey());
        return SDKAgent.events.get(index).getValue();
    }

    @Test
    public void switchesDecideWhoGetsPlainEvents() {
        AnalyticsManager.setFBAnalyticActive(true);
        AnalyticsManager.AnalysisEvent("open");
        AnalyticsManager.AnalysisSumEvent("spend", 5);
        AnalyticsManager.setFBAnalyticActive(false);
        AnalyticsManager.AnalysisEvent("close");

        // Facebook gets only the two events sent while its switch was on, but SDKAgent gets all
        // three.
        assertEquals(2, AppEventsLogger.logged.size());
        assertEquals("open", AppEventsLogger.logged.get(0).getString("_eventName"));
        assertEquals(5.0, AppEventsLogger.logged.get(1).getDouble("_valueToSum"), 0);
        assertEquals(3, SDKAgent.events.size());
        assertEquals(Map.of("custom_event", "close"), sdkEvent(2));
    }

    @Test
    public void parameterEventsReachEveryServiceAndBadJsonNone() {
        AnalyticsManager.setFBAnalyticActive(true);
        AnalyticsManager.AnalysisParmsEvent("win", PAIRS);
        AnalyticsManager.AnalysisSumParmsEvent("buy", PAIRS, 3);

        assertEquals("2", AppEventsLogger.logged.get(0).getString("b"));
        assertEquals(3.0, AppEventsLogger.logged.get(1).getDouble("_valueToSum"), 0);
        // Firebase is the second list index because it logs both parameter events; the bundle
        // carries the pairs plus the event name.
        assertEquals("1", firebase.get(1).getString("a"));
        assertEquals("buy", firebase.get(1).getString("_eventName"));
        assertEquals(Map.of("custom_event", "win", "a", "1", "b", "2"), sdkEvent(0));

        // Unparsable JSON and an empty array are both expected to reach no service, so each count
        // stays at two.
        AnalyticsManager.AnalysisParmsEvent("bad", "{oops");
        AnalyticsManager.AnalysisSumParmsEvent("empty", "[]", 1);
        assertEquals(2, AppEventsLogger.logged.size());
        assertEquals(2, firebase.size());
        assertEquals(2, SDKAgent.events.size());
    }

    @Test
    public void levelAndPlayerEventsRunThroughUmeng() {
        AnalyticsManager.AnalysisLevelStartEvent("level_3", PAIRS);
        AnalyticsManager.AnalysisLevelSuccessEvent("level_3", PAIRS);
        AnalyticsManager.AnalysisLevelFailedEvent("level_3", "[]");
        // Three level events give two Firebase entries: the failed one, sent with "[]", adds
        // nothing, as with empty parameters above.
        assertEquals(2, firebase.size());
        assertEquals("level_3", firebase.get(1).getString("_eventName"));

        AnalyticsManager.setUmengAnalyticActive(true);
        // With debug on, the numeric level calls log their ids joined by underscores, such as
        // "code:2_15_hard" for ("2", "15", "hard").
        AnalyticsManager.setAnalysisDebug(true);
        AnalyticsManager.AnalysisLevelStartEvent("2", "15", "hard", 1);
        AnalyticsManager.AnalysisLevelSuccessEvent("2", "15", "hard", 1);
        AnalyticsManager.AnalysisLevelFailedEvent("2", "16", "hard", 1);
        AnalyticsManager.AnalyticUserLevel(4);
        AnalyticsManager.AnalyticCoinProduct(1, 100);
        AnalyticsManager.AnalyticPropReward("knife", 1, 2.5, 1);
        AnalyticsManager.AnalyticPropBuy("knife", 1, 2.5);
        AnalyticsManager.AnalyticPropUse("knife", 1, 2.5);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("code:2_15_hard")));
    }

    @Test
    public void adjustFollowsItsSwitchAndGaStaysOff() {
        AnalyticsManager.AnalyticEventForAdjust("tok1");
        AnalyticsManager.setAdjustAnalyticActive(true);
        AnalyticsManager.AnalyticEventForAdjust("tok2");
        // tok1 is dropped because the Adjust switch was still off; only tok2 is tracked.
        assertEquals(1, Adjust.tracked.size());
        assertEquals("tok2", Adjust.tracked.get(0).eventToken);

        AnalyticsManager.setGAAnalyticActive(true);
        AnalyticsManager.AnalyticParmsEventForGA("ga");
        // Even with its switch on, the GA call is expected to log nothing.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("ForGA")));
    }

    @Test
    public void crashKeysAndAppActivation() {
        AnalyticsManager.SetCrashlyIntValue("level", 7);
        AnalyticsManager.SetCrashlyStringValue("scene", "kitchen");
        assertEquals(7, Crashlytics.keys.get("level"));
        assertEquals("kitchen", Crashlytics.keys.get("scene"));

        // AppActivity.onPause and onResume reach AnalyticsManager, which toggles the Facebook
        // activation flag.
        controller.pause();
        assertFalse(AppEventsLogger.active);
        controller.resume();
        assertTrue(AppEventsLogger.active);
    }
}
