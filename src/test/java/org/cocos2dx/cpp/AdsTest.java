/*
 * Drives the ad bridge AdsManager and helpers of the ad SDK under Robolectric, checking what
 * reaches the game's native side and what reaches the SDK. The shadow turns the native callbacks
 * of AdsManager into recorders on Natives.calls, while SDKAgent exposes its registered listeners
 * and collects requests and availability in static lists. Because those lists outlive a test,
 * start empties them before building the activity.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.peldera.stgm.AdListener;
import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.task.model.TaskDownloadImpl;
import com.peldera.stgm.task.model.TaskTemplateImpl;
import com.peldera.stgm.utils.DLog;
import com.peldera.stgm.utils.ImgLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.ShadowAdsManager.class)
public class AdsTest {
    /**
     * Robolectric runs these bodies in place of the AdsManager methods, so each native call
     * becomes an entry of its name and arguments joined by spaces, such as "pop 0 0".
     */
    @Implements(AdsManager.class)
    public static class ShadowAdsManager {
        @Implementation protected static void handlePopAdCallback(int platform, int state) { Natives.record("pop", platform, state); }
        @Implementation protected static void handleVideoAdCallback(int platform, int state) { Natives.record("video", platform, state); }
        @Implementation protected static void handleGiftAdCallback(int platform, int state) { Natives.record("gift", platform, state); }
        @Implementation protected static void gameExitComplete() { Natives.record("exit"); }
        @Implementation protected static void handleOfferComplete(int count) { Natives.record("offer", count); }
    }

    private AppActivity activity;

    @Before
    public void start() {
        Natives.calls.clear();
        SDKAgent.requests.clear();
        SDKAgent.available.clear();
        SDKAgent.exitListener = null;
        // setup() runs create, start and resume, so AppActivity.onCreate has run AdsManager.init
        // and the listener read by the tests is registered.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void adEventsReachNativeWithPlatformAndState() {
        AdListener listener = SDKAgent.adListener;
        listener.onAdShow(new AdBase("interstitial", "x_admob"));
        listener.onAdClicked(new AdBase("video", "x_vungle"));
        listener.onAdClosed(new AdBase("gift", "x_nobody"));
        listener.onRewarded(new AdBase("gift", "x_facebook"));
        listener.onAdShow(new AdBase("banner", "x_admob"));
        AdsManager.playVideoAD();
        listener.onRewarded(new AdBase("video", "x_applovin"));
        listener.onAdClosed(new AdBase("video", "x_applovin"));
        AdsManager.playVideoAD();
        listener.onAdClosed(new AdBase("video", "x_applovin"));

        // Eight listener events and two plays give six entries: the banner show is not reported,
        // and neither is the close that follows a video reward. A close after a play with no
        // reward gives "video 7 1". The list pairs show with state 0, click with 2, close with 1
        // and reward with 3.
        assertEquals(asList("pop 0 0", "video 30 2", "gift 31 1", "gift 17 3", "video 7 3", "video 7 1"), Natives.calls);
    }

    @Test
    public void popTypesReachTheirEntryPoints() {
        // Seven pop types give six requests, so one type is expected to ask the SDK for nothing.
        for (int type = 0; type <= 6; type++) {
            AdsManager.showPopAD(type);
        }
        assertEquals(asList("showInterstitial main", "showInterstitial main 2", "showInterstitial main 1",
                "showInterstitial true 1 pause", "showInterstitial true 2 pause", "showInterstitial switchin"), SDKAgent.requests);

        // Availability entries read "type:placement"; types 3 and 4 are expected to pass on the
        // pause placement alone, while 0 and 5 are not.
        SDKAgent.available.add("interstitial:pause");
        assertTrue(AdsManager.CanShowPop(3));
        assertTrue(AdsManager.CanShowPop(4));
        assertFalse(AdsManager.CanShowPop(0));
        assertFalse(AdsManager.CanShowPop(5));
    }

    @Test
    public void availabilityAndOnlineValuesComeFromTheSdk() {
        assertFalse(AdsManager.canPlayVideo());
        SDKAgent.available.addAll(asList("video:main", "gift:gift", "banner:main"));
        assertTrue(AdsManager.canPlayVideo());
        assertTrue(AdsManager.hasGift());
        assertTrue(AdsManager.hasBannerAD());

        SDKAgent.onlineParams.put("level_gap", "3");
        SDKAgent.geo = "BR";
        assertEquals("3", Common.getOnlineParam("level_gap"));
        assertEquals("BR", Common.getArearCode());
    }

    @Test
    public void nativeAdHidesBannerAndOfferRewardsReachNative() {
        AdsManager.showNativeAd(10, 20, 30, 40);
        // The banner is hidden before the native ad is shown, and the four arguments reach the SDK
        // reordered as third, fourth, first, second.
        assertEquals(asList("hideBanner", "showNative 30 40 10 20 main"), SDKAgent.requests);

        AdsManager.showOffer();
        // An offer reward reaches native on two paths: pushed through the task listener (5) or
        // taken as pending by checkOfferReward (7).
        SDKAgent.taskActiveListener.onReward(activity, 5);
        SDKAgent.pendingTaskReward = 7;
        AdsManager.checkOfferReward();
        assertEquals(asList("offer 5", "offer 7"), Natives.calls);
    }

    @Test
    public void exitChosenTellsNativeAndFinishes() throws Exception {
        AdsManager.exitAD();
        // exitAD registers its listener off this thread, so the test polls for up to 500 × 10 ms =
        // 5 s before firing onExit.
        for (int i = 0; i < 500 && SDKAgent.exitListener == null; i++) {
            Thread.sleep(10);
        }
        SDKAgent.exitListener.onExit();

        assertEquals(asList("exit"), Natives.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadImgResolvesRelativeNamesAndSkipsEmpty() {
        ImgLoader.cached.clear();
        // A relative name is prefixed with the resource base, a full address is kept as is, and an
        // empty name loads nothing.
        TaskDownloadImpl.getInstance().downloadImg("a.png");
        TaskDownloadImpl.getInstance().downloadImg("https://img.example/b.png");
        TaskDownloadImpl.getInstance().downloadImg("");
        assertEquals(asList("http://cdn.example/res/1/a.png", "https://img.example/b.png"), ImgLoader.cached);
    }

    @Test
    public void downloadTemplateLeavesTheMainThreadAndSkipsWhileOneRuns() throws Exception {
        TaskTemplateImpl template = TaskTemplateImpl.getInstance();
        template.starts.clear();
        TaskDownloadImpl.getInstance().downloadTemplate();
        for (int i = 0; i < 500 && template.starts.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // From the test thread the template starts on another thread.
        assertNotSame(Thread.currentThread(), template.starts.get(0));

        Thread other = new Thread(() -> TaskDownloadImpl.getInstance().downloadTemplate());
        other.start();
        other.join();
        // Called from a thread other than the test thread, the template starts on that same
        // thread.
        assertSame(other, template.starts.get(1));

        // While downing is set the call is skipped, so the count stays at two.
        template.downing = true;
        Thread skipped = new Thread(() -> TaskDownloadImpl.getInstance().downloadTemplate());
        skipped.start();
        skipped.join();
        template.downing = false;
        assertEquals(2, template.starts.size());
    }

    @Test
    public void dlogWritesOnlyAfterSetDebug() {
        DLog.d("before");
        DLog.setDebug(true);
        // Only this call falls inside the debug window; the null part is dropped and the expected
        // message is "A__b==>m".
        DLog.d("A", "b", null, "m");
        DLog.setDebug(false);
        DLog.d("after");

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK_" + DLog.SDKCODE)) {
            // Only INFO entries under the tag "SDK_" + SDKCODE count as written.
            if (item.type == Log.INFO) {
                logged.append(item.msg).append(';');
            }
        }
        assertEquals("A__b==>m;", logged.toString());
    }
}
