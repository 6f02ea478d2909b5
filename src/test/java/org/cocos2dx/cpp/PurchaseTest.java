/*
 * Robolectric tests of PurchaseManager's bridge between the game and Play Billing, with each
 * callback to the game replaced by a shadow that writes a tagged line to Natives.calls. The test
 * steers results through GoogleBillingUtil's static collections: CATALOG lists the prices, while a
 * SKU in CANCELLING_SKUS is expected to answer code 2, one in PAYING_SKUS code 0 with a purchase
 * token, and any other code 1. Billing availability follows whether the Play Services package is
 * installed in the shadow package manager, so tests remove and reinstall it. Queries for owned
 * purchases are read back as the JSON text of the last recorded call.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseTest.ShadowPurchaseManager.class)
public class PurchaseTest {
    /**
     * The five recorded tags are price, currency, bought, inapp and subs; Natives.record joins the
     * parts with single spaces, so an empty token still leaves a trailing space.
     */
    @Implements(PurchaseManager.class)
    public static class ShadowPurchaseManager {
        @Implementation protected static void checkPurchaseItemPrice(String sku, String price) { Natives.record("price", sku, price); }
        @Implementation protected static void checkPurchaseCurrencyComplete(String code) { Natives.record("currency", code); }
        @Implementation protected static void purchaseItemComplete(int code, String sku, String token) { Natives.record("bought", code, sku, token); }
        @Implementation protected static void queryPurchasesInAppCallback(String json) { Natives.record("inapp", json); }
        @Implementation protected static void queryPurchasesSubsCallback(String json) { Natives.record("subs", json); }
    }

    /**
     * The package the billing code is expected to look for; installing or removing it turns
     * billing on or off.
     */
    private static final String PLAY_SERVICES = "com.google.android.gms";

    private ShadowPackageManager packages;

    /**
     * The static collections are cleared first so purchases and outcomes set by one test don't
     * reach the next. Play Services is installed before init so billing is ready when init runs,
     * and the idle lets init's posted work reach the price callbacks.
     */
    @Before
    public void start() {
        Natives.calls.clear();
        GoogleBillingUtil.PAYING_SKUS.clear();
        GoogleBillingUtil.CANCELLING_SKUS.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
        packages.installPackage(playServicesInfo());
        GoogleBillingUtil.CATALOG.put("gem", new SkuDetails("gem", 990000, "USD"));
        GoogleBillingUtil.CATALOG.put("chest", new SkuDetails("chest", 4990000, "USD"));
        PurchaseManager.init("[{\"sku\":\"gem\"},{\"sku\":\"chest\"}]", "[]");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastCall() {
        return Natives.calls.get(Natives.calls.size() - 1);
    }

    /**
     * Takes the text after the last space of the last call, so "bought 0 gem T" gives T; this
     * needs a token without spaces, and a failed purchase gives an empty string.
     */
    private static String lastToken() {
        return lastCall().substring(lastCall().lastIndexOf(' ') + 1);
    }

    /**
     * Asserts the matching callback came back with a JSON array before returning the whole
     * recorded line.
     */
    private static String owned(boolean subs) {
        if (subs) {
            PurchaseManager.queryPurchasesSubs();
        } else {
            PurchaseManager.queryPurchasesInApp();
        }
        assertTrue(lastCall().startsWith(subs ? "subs [" : "inapp ["));
        return lastCall();
    }

    @Test
    public void initReportsPricesAndCurrency() {
        // Prices are reported in catalog order as micros over one million, 990000 giving 0.99 and
        // 4990000 giving 4.99, followed by one currency call.
        assertEquals(asList("price gem 0.99", "price chest 4.99", "currency USD"), Natives.calls);
    }

    @Test
    public void purchasesAnswerUnpaidCancelledOrPaid() throws Exception {
        Natives.calls.clear();
        PurchaseManager.purchaseItem("gem");
        GoogleBillingUtil.CANCELLING_SKUS.add("chest");
        PurchaseManager.purchaseItem("chest");
        PurchaseManager.purchaseSub("vip_month");
        // Codes are 1 for an unpaid SKU and 2 for a cancelled one, each with an empty token; a
        // subscription SKU follows the same rules.
        assertEquals(asList("bought 1 gem ", "bought 2 chest ", "bought 1 vip_month "), Natives.calls);

        GoogleBillingUtil.PAYING_SKUS.addAll(asList("gem", "vip_month"));
        PurchaseManager.purchaseItem("gem");
        assertTrue(lastCall().startsWith("bought 0 gem "));
        String token = lastToken();
        // The new token must appear under "purchaseToken" in the in-app query's JSON, and the
        // subscription's in the subs query.
        assertTrue(owned(false).contains("\"purchaseToken\":\"" + token));
        PurchaseManager.purchaseSub("vip_month");
        assertTrue(lastCall().startsWith("bought 0 vip_month "));
        token = lastToken();
        assertTrue(owned(true).contains("\"purchaseToken\":\"" + token));

        // gem is still in PAYING_SKUS, so the answer of 1 here comes only from Play Services being
        // gone.
        packages.removePackage(PLAY_SERVICES);
        Natives.calls.clear();
        PurchaseManager.purchaseItem("gem");
        assertEquals(asList("bought 1 gem "), Natives.calls);
    }

    @Test
    public void consumedPurchaseIsNoLongerOwned() throws Exception {
        GoogleBillingUtil.PAYING_SKUS.add("chest");
        PurchaseManager.purchaseItem("chest");
        String token = lastToken();
        assertTrue(owned(false).contains(token));

        // Consuming by token is expected to remove the purchase from the next in-app query.
        PurchaseManager.consumeAsync(token);
        assertFalse(owned(false).contains(token));
    }

    @Test
    public void queriesRetryUntilBillingIsReadyAndThenStop() {
        packages.removePackage(PLAY_SERVICES);
        Natives.calls.clear();
        PurchaseManager.queryPurchasesInApp();
        // While billing is unavailable the query is expected to wait and retry on the main looper
        // rather than answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Natives.calls.isEmpty());
        packages.installPackage(playServicesInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Within one second of Play Services returning, a retry answers exactly once.
        assertEquals(1, Natives.calls.size());
        assertTrue(Natives.calls.get(0).startsWith("inapp ["));

        packages.removePackage(PLAY_SERVICES);
        PurchaseManager.queryPurchasesSubs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        packages.installPackage(playServicesInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only the earlier in-app line is present: the subs query is expected to stop retrying
        // within the first 10 s, so no answer comes even after billing returns.
        assertEquals(1, Natives.calls.size());
    }

    /**
     * A PackageInfo with only its package name is enough for the shadow package manager to list
     * it.
     */
    private static PackageInfo playServicesInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PLAY_SERVICES;
        return info;
    }
}
