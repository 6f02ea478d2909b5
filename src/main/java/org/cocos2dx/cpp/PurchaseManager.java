/*
 * Connects a Cocos2d-x game's native code to Google Play billing through the GoogleBillingUtil and
 * VerifyPurchaseUtil wrappers. init must run first: it posts to the main thread, parses the in-app
 * and subscription SKU lists, creates the two retry handlers and registers listeners that send
 * results back to C++ through the native methods. Purchases, queries and consumption all check
 * checkBillEnvironment, which turns true only after the setup listener reports success and Play
 * services are available. curSku carries the SKU of the purchase in flight from purchaseItem or
 * purchaseSub to the purchase listeners, which report it and then clear it. Query calls made
 * before setup finishes are retried on a handler for about five and a half seconds.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    /**
     * Callbacks implemented in native code through JNI; the billing listeners and public methods
     * below are their only callers here.
     */
    public static native void checkPurchaseItemPrice(String sku, String price);
    public static native void checkPurchaseCurrencyComplete(String isoCode);
    public static native void purchaseItemComplete(int code, String sku, String token);
    public static native void checkMissingPurchaseComplete(int code, String token, String sku);

    /**
     * Receive the owned purchases as JSON array text built by the query methods below.
     */
    public static native void queryPurchasesInAppCallback(String json);
    public static native void queryPurchasesSubsCallback(String json);



    /**
     * Set only by the setup listener: it becomes true when the billing connection reports success
     * and goes back to false on setup failure or error.
     */
    private static boolean isBillingSetupDone = false;
    private static GoogleBillingUtil googleBillingUtil;
    private static VerifyPurchaseUtil verifyPurchaseUtil;
    /**
     * SKU of the purchase currently started; it is empty between purchases because each purchase
     * listener clears it after reporting.
     */
    private static String curSku = "";



    /**
     * Created in init on the main thread, so they stay null until the posted init runnable has
     * run; the query methods skip their retries while these are null.
     */
    private static Handler querySubsHandler;
    private static Handler queryInappHandler;

    /**
     * Count the 500 ms reposts of each retry runnable; the public query methods reset them to zero
     * before the first post.
     */
    private static int querySubsHandlerCount = 0;
    private static int queryInappHandlerCount = 0;

    /**
     * Any status other than SUCCESS, such as a missing or outdated Play services install, yields
     * false.
     */
    public static boolean checkPlayServices() {
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppActivity._activity) == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public static boolean checkBillEnvironment() {
        return checkPlayServices() && isBillingSetupDone;
    }

    /**
     * Expects each argument as a JSON array of objects with an "sku" field, for example
     * [{"sku":"a"},{"sku":"b"}]; all work is posted to the main looper, so billing is not ready
     * when this returns.
     */
    public static void init(final String sku_json, final String sub_sku_json) {
        // Run intialization
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] inAppSkus = null;
                String[] subsSkus = null;

                // A parse error keeps whatever was read so far and setup still goes on
                try {
                    // An empty array leaves inAppSkus null; getJSONObject throws on a non-object
                    // entry, leaving that slot and all later ones null. A missing "sku" key yields
                    // an empty string.
                    JSONArray array = new JSONArray(sku_json);
                    int length = array.length();
                    if (length > 0) {
                        inAppSkus = new String[length];
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                inAppSkus[i] = jsonObject.optString("sku");
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---init--sku-----" + inAppSkus[i]);
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }


                try {
                    // Same parsing for the subscription SKUs, independent of whether the in-app
                    // list parsed.
                    JSONArray array = new JSONArray(sub_sku_json);
                    int length = array.length();
                    if (length > 0) {
                        subsSkus = new String[length];
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                subsSkus[i] = jsonObject.optString("sku");
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---init--sku-----" + subsSkus[i]);
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }


                // new Handler() binds to the current thread's looper, which is the main looper
                // here because this code runs inside the posted runnable.
                querySubsHandler = new Handler();
                queryInappHandler = new Handler();


                // Builds the billing wrapper with the SKU arrays and all listeners; build connects
                // it to the activity, and the setup listener later flips isBillingSetupDone.
                googleBillingUtil = GoogleBillingUtil.getInstance()
                        .setDebugAble(true)
                        .setInAppSKUS(inAppSkus)
                        .setSubsSKUS(subsSkus)
                        .setAutoConsumeAsync(false)
                        .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
                            @Override
                            public void onSetupSuccess() {
                                isBillingSetupDone = true;
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---init--onSetupSuccess-----");
                            }

                            @Override
                            public void onSetupFail(int code) {
                                isBillingSetupDone = false;

                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---init--onSetupFail-----");
                            }

                            @Override
                            public void onSetupError() {
                                isBillingSetupDone = false;
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---init--onSetupError-----");
                            }
                        })
                        .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
                            @Override
                            public void onQuerySuccess(String querySkuType, List<SkuDetails> listSkuDetails) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----" + querySkuType + "," + listSkuDetails.toString());

                                int length = listSkuDetails.size();
                                for (int i = 0; i < length; i++) {
                                    SkuDetails skuDetails = listSkuDetails.get(i);
                                    String sku = skuDetails.getSku();
                                    // The price is sent as a decimal string: getPriceAmountMicros
                                    // divided by 1E6, so 990000 micros becomes "0.99" and 5000000
                                    // becomes "5.0".
                                    String priceStr = String.valueOf(skuDetails.getPriceAmountMicros() / 1E6);
                                    Log.d("Cooking Hit", "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----sku:" + sku + " price:" + priceStr);
                                    checkPurchaseItemPrice(sku, priceStr);

                                    // The currency code is taken only from the last item and sent
                                    // once per successful query; an empty list sends no prices and
                                    // no currency.
                                    if (i == length - 1) {
                                        String currencyCode = skuDetails.getPriceCurrencyCode();
                                        Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----currency:" + currencyCode);
                                        checkPurchaseCurrencyComplete(currencyCode);
                                    }

                                }
                            }

                            @Override
                            public void onQueryFail(int code, String querySkuType, List<SkuDetails> listSkuDetails) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnQueryFinishedListener--onQueryFail-----");
                            }

                            @Override
                            public void onQueryError() {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnQueryFinishedListener--onQueryError-----");
                            }
                        })
                        .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                            @Override
                            public void onPurchaseSuccess(int requestType, List<Purchase> list) {


                                // Picks the token of the purchase whose SKU matches curSku; if
                                // several match the last wins, and if none match an empty token is
                                // sent with the success result.
                                String token = "";
                                for(int i = 0; i < list.size(); i++) {
                                    Log.d("Cooking Hit", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseSuccess-----list:" + list.get(i).toString());
                                    Log.d("---coding--- %s", list.get(i).toString());

                                    if(curSku.equals(list.get(i).getSku())) {
                                        token = list.get(i).getPurchaseToken();
                                        Log.d("---coding--- token %s", token);
                                    }
                                }

                                Log.d("Cooking Hit", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseSuccess-----");

                                // The whole list goes to the verifier before native code is told;
                                // the verifier's listener only logs, so the success reported next
                                // does not wait on verification.
                                verifyPurchaseUtil.verifyPurchase(requestType, list);

                                purchaseItemComplete(Common.EPurchaseResultCode_Success, curSku, token);
                                // Clearing here means a later result with no new purchase call
                                // reports an empty SKU.
                                curSku = "";
                            }

                            @Override
                            public void onPurchaseFail(int errorCode, List<Purchase> list) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseFail-----");

                                verifyPurchaseUtil.verifyPurchase(errorCode, list);

                                // Error code 1 is reported as a cancel and any other code as a
                                // failure; both pass an empty token.
                                if (errorCode == 1) {
                                    purchaseItemComplete(Common.EPurchaseResultCode_Cancel, curSku, "");
                                } else {
                                    purchaseItemComplete(Common.EPurchaseResultCode_Failure, curSku, "");
                                }

                                curSku = "";
                            }

                            @Override
                            public void onPurchaseError() {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseError-----");
                                // No purchase list comes with this callback, so nothing is
                                // verified; native code just gets a failure for curSku.
                                purchaseItemComplete(Common.EPurchaseResultCode_Failure, curSku, "");
                                curSku = "";
                            }
                        })
                        .setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeSuccess(String sku) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnConsumeFinishedListener--onConsumeSuccess-----");
                            }

                            @Override
                            public void onConsumeFail(int errorCode, String sku) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnConsumeFinishedListener--onConsumeFail-----");
                            }
                        })
                        .setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
                            @Override
                            public void onQueryUnConsumeSuccess(int requestType, List<GooglePurchase> listGooglePurchase) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---onQueryUnConsumeSuccess-----");
                                // Only logs each returned purchase's product id; nothing is sent
                                // to native code.
                                int length = listGooglePurchase.size();

                                for (int i = 0; i < length; i++) {
                                    Log.d("Cooking Hit", "-----java-----PurchaseManager---onQueryUnConsumeSuccess-------sku: " + listGooglePurchase.get(i).getProductId());
                                }



                            }

                            @Override
                            public void onQueryUnConsumeFail(int errorCode, String errorMessage) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnQueryUnConsumeOrderListener--onQueryUnConsumeFail-----");
                            }
                        })
                        .setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(String type, int responseCode, List<Purchase> purchases) {
                                Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnQueryHistoryQurchaseListener--onPurchaseHistoryResponse-----");

                                // Only logs each history entry; nothing is sent to native code.
                                for (Purchase purchase:purchases) {
                                    Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnQueryHistoryQurchaseListener--onPurchaseHistoryResponse-----" + purchase.toString());

                                }
                            }
                        })
                        .build(AppActivity._activity);


                // The purchase listeners above call verifyPurchaseUtil, which is assigned here in
                // the same main-thread runnable right after the billing wrapper is built.
                verifyPurchaseUtil =
                        VerifyPurchaseUtil.getInstance()
                                .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
                                    @Override
                                    public void onVerifyFinish(GooglePurchase googlePurchase) {
                                        Log.d("Cooking Hit", "-----java-----PurchaseManager---setOnVerifyPurchaseListener--onVerifyFinish-----");
                                    }

                                    @Override
                                    public void onVerifyError(int errorCode, GooglePurchase googlePurchase) {
                                        Log.d("Cooking Hit",  "-----java-----PurchaseManager---setOnVerifyPurchaseListener--onVerifyError-----");
                                    }
                                }).build(AppActivity._activity);
            }
        });
    }

     public static void checkMissingPurchase() {
    }


    /**
     * When billing is not ready the failure callback is sent at once with the given SKU, and
     * curSku is left unchanged.
     */
    public static void purchaseItem(String sku) {

        if (checkBillEnvironment()) {
            Log.d("Cooking Hit",  "-----java-----purchaseItem-----sku-----" + sku);
            // Stored before the flow starts so the purchase listeners can match the returned
            // purchase and report the result under this SKU.
            curSku = sku;
            googleBillingUtil.purchaseInApp(AppActivity._activity, sku);
        }
        else {
            Log.d("Cooking Hit", ".-----java----purchaseItem -NOT BILLING  SETUP  DONE.");
            purchaseItemComplete(Common.EPurchaseResultCode_Failure, sku, "");
        }
    }

    /**
     * Same as purchaseItem but starts a subscription flow; its result also comes back through
     * purchaseItemComplete.
     */
    public static void purchaseSub(String sku) {

        if (checkBillEnvironment()) {
            Log.d("Cooking Hit",  "-----java-----purchaseSub-----sku-----" + sku);
            curSku = sku;
            googleBillingUtil.purchaseSubs(AppActivity._activity, sku);
        }
        else {
            Log.d("Cooking Hit",  ".-----java----purchaseItem -NOT BILLING  SETUP  DONE.");
            purchaseItemComplete(Common.EPurchaseResultCode_Failure, sku, "");
        }
    }

    // Retries every 500 ms while billing is not ready, giving up after more than 10 tries
    static Runnable queryInappRunnable = new Runnable(){
        @Override
        public void run() {
            // When ready, removes any pending repost so the query runs and reports once.
            if (checkBillEnvironment()) {
                queryInappHandler.removeCallbacks(queryInappRunnable);

                List<Purchase> listPurchase = googleBillingUtil.queryPurchasesInApp();
                if (listPurchase == null) {
                    Log.d("Cooking Hit", "-----java-----queryPurchasesInApp----listPurchase is null");
                    // A null list ends the query with no callback to native code.
                    return;
                }

                // The list's toString gives "[Purchase. Json: {...}, Purchase. Json: {...}]";
                // removing the prefix leaves JSON array text of each purchase's original JSON,
                // "[{...}, {...}]", and an empty list gives "[]".
                String json = listPurchase.toString().replace("Purchase. Json: ", "");
                Log.d("Cooking Hit",  "-----java-----queryPurchasesInApp----json:" + json);

                queryPurchasesInAppCallback(json);
            }
            else {
                // Trace: runs that see counts 0 through 10 each repost and increment, so the
                // twelfth run sees 11 and stops; with the first post after 100 ms that is about
                // 100 + 11 × 500 = 5600 ms, after which no callback is sent.
                if (queryInappHandlerCount > 10) {
                    queryInappHandlerCount = 0;
                    queryInappHandler.removeCallbacks(queryInappRunnable);
                }
                else {
                    Log.d("Cooking Hit", "-----java-----queryPurchasesInApp----postDelayed 500");
                    queryInappHandler.postDelayed(this, 500);
                    queryInappHandlerCount ++;
                }
            }
        }
    };

    /**
     * Answers at once when billing is ready; otherwise hands off to queryInappRunnable, and if
     * init has not yet created the handler it does nothing and no callback follows.
     */
    public static void queryPurchasesInApp() {
        Log.d("Cooking Hit", "-----java-----queryPurchasesInApp-----begin---");


        if (checkBillEnvironment()) {
            List<Purchase> listPurchase = googleBillingUtil.queryPurchasesInApp();
            if (listPurchase == null) {
                Log.d("Cooking Hit", "-----java-----queryPurchasesInApp----listPurchase is null");
                return;
            }


            String json = listPurchase.toString().replace("Purchase. Json: ", "");
            Log.d("Cooking Hit",  "-----java-----queryPurchasesInApp----json:" + json);

            queryPurchasesInAppCallback(json);
        }
        else {
            if (queryInappHandler != null) {
                // Resetting gives each call the full retry window, whatever an earlier call left
                // in the counter.
                queryInappHandlerCount = 0;
                queryInappHandler.postDelayed(queryInappRunnable, 100);
            }
        }

    }


    /**
     * Mirror of queryInappRunnable for subscriptions, with its own handler and counter, so in-app
     * and subscription retries run independently.
     */
    static Runnable querySubRunnable = new Runnable(){
        @Override
        public void run() {
            if (checkBillEnvironment()) {
                querySubsHandler.removeCallbacks(querySubRunnable);

                List<Purchase> listPurchases = googleBillingUtil.queryPurchasesSubs();
                if (listPurchases == null) {
                    Log.d("Cooking Hit", "-----java-----queryPurchasesSubs----listPurchases is null:");
                    return;
                }


                String json = listPurchases.toString().replace("Purchase. Json: ", "");
                Log.d("Cooking Hit",  "-----java-----queryPurchasesSubs----json:" + json);

                queryPurchasesSubsCallback(json);
            }
            else {
                // Same limit as the in-app retry: twelve runs, the last about 5.6 seconds after
                // the first post.
                if (querySubsHandlerCount > 10) {
                    querySubsHandlerCount = 0;
                    querySubsHandler.removeCallbacks(querySubRunnable);
                }
                else {
                    Log.d("Cooking Hit",  "-----java-----queryPurchasesSubs----post delay 500");
                    querySubsHandler.postDelayed(this, 500);
                    querySubsHandlerCount ++;
                }
            }
        }
    };


    /**
     * Same flow as queryPurchasesInApp, reporting through queryPurchasesSubsCallback and retrying
     * with querySubRunnable.
     */
    public static void queryPurchasesSubs() {
        Log.d("Cooking Hit",  "-----java-----queryPurchasesSubs-----begin---");


        if (checkBillEnvironment()) {
            List<Purchase> listPurchases = googleBillingUtil.queryPurchasesSubs();
            if (listPurchases == null) {
                Log.d("Cooking Hit", "-----java-----queryPurchasesSubs----listPurchases is null");
                return;
            }

            String json = listPurchases.toString().replace("Purchase. Json: ", "");
            Log.d("Cooking Hit", "-----java-----queryPurchasesSubs----json:" + json);

            queryPurchasesSubsCallback(json);
        }
        else {
            if (querySubsHandler != null) {
                querySubsHandlerCount = 0;
                querySubsHandler.postDelayed(querySubRunnable, 100);
            }
        }

    }



    /**
     * Consumes the purchase with the given token, such as one passed to purchaseItemComplete; when
     * billing is not ready the call is dropped with no callback, and the consume listener only
     * logs the result.
     */
    public static void consumeAsync(String token) {
        Log.d("Cooking Hit",  "-----java-----consumeAsync-----begin---");

        if (checkBillEnvironment()) {
            googleBillingUtil.consumeAsync(token);
        }



    }
}
