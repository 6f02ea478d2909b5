/*
 * Forwards game analytics calls to the Facebook, Umeng, Firebase, Adjust, Crashlytics and SDKAgent
 * libraries, with static flags deciding which of Facebook, Umeng and Adjust receive each call.
 * init must run before any event method, because the Facebook logger and the Firebase instance
 * stay null until then, and every SDK call uses AppActivity._activity as its context. The
 * parameterised event methods parse a JSON array of key/value objects into a Bundle for Facebook
 * and Firebase, a HashMap for Umeng and a ConcurrentHashMap for SDKAgent, so one call reaches
 * several back ends. onResume and onPause pair up to activate and deactivate Facebook app event
 * tracking.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldera.stgm.SDKAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

	/**
	 * Stays null until init runs, so Facebook logging with the flag on and no prior init throws
	 * NullPointerException.
	 */
	private static AppEventsLogger fb_logger_ = null;
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * All flags start false, so no Facebook, Umeng or Adjust events are sent until the matching
	 * setter is called.
	 */
	private static boolean is_fb_analytic_active_ = false;
	private static boolean is_umeng_analytic_active_ = false;
	private static boolean is_adjust_analytic_active_ = false;
	private static boolean is_ga_analytic_active_ = false;



	/**
	 * Creates the Facebook logger and the Firebase instance that the event methods read, so it
	 * must run after AppActivity._activity is set and before any event is logged.
	 */
	public static void init(){
		AppEventsLogger.activateApp(AppActivity._activity);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        fb_logger_ = AppEventsLogger.newLogger(AppActivity._activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity._activity);
    }

	public static void onResume()
    {
    	AppEventsLogger.activateApp(AppActivity._activity);
    }
	
	public static void onPause()
    {
    	AppEventsLogger.deactivateApp(AppActivity._activity);
    }
	
	public static void setFBAnalyticActive(boolean is_active)
	{
		is_fb_analytic_active_ = is_active;
	}
	
	public static void setUmengAnalyticActive(boolean is_active)
	{
		is_umeng_analytic_active_ = is_active;
	}
	
	public static void setAdjustAnalyticActive(boolean is_active)
	{
		is_adjust_analytic_active_ = is_active;
	}

	public static void setGAAnalyticActive(boolean is_active)
	{
		// GA analytics stays disabled regardless of the requested state
		is_ga_analytic_active_ = false;
	}
	
	/**
	 * The flags are read at call time, so the active setters must run first; passing false changes
	 * nothing rather than turning debug mode off.
	 */
	public static void setAnalysisDebug(boolean debug_on)
	{
		Log.d("Cooking Hit", "-----java----------setAnalysisDebug------" + debug_on);
		if (debug_on) {
			if (is_fb_analytic_active_) {
				FacebookSdk.setIsDebugEnabled(debug_on);
			}

			if (is_umeng_analytic_active_) {
				UMGameAgent.setDebugMode(debug_on);
			}

			if (is_adjust_analytic_active_) {

			}

			if (is_ga_analytic_active_) {

			}
		}
	}
	
	public static void SetDimensions01(String tmpSerialId)
	{
		if(is_ga_analytic_active_)
		{
		}
	}
	
	public static void SetDimensions02(String tmpSerialId)
	{
		if(is_ga_analytic_active_)
		{
		}
	}
	
	public static void SetDimensions03(String tmpSerialId)
	{
		if(is_ga_analytic_active_)
		{
		}
	}
	
	/**
	 * SDKAgent gets every event without a flag check, wrapped under the fixed name
	 * "cooking_event_data" with the id stored as "custom_event".
	 */
	public static void AnalysisEvent(String id) {
		if(is_fb_analytic_active_) {
			fb_logger_.logEvent(id);
		}
		
		if(is_umeng_analytic_active_){
			UMGameAgent.onEvent(AppActivity._activity, id);
		}
		
		if(is_ga_analytic_active_)
		{
		}

		// ConcurrentHashMap rejects null keys and values, so a null id throws NullPointerException
		// here.
		ConcurrentHashMap<String,String> concurrentHashMap = new ConcurrentHashMap<String,String>(1);
		concurrentHashMap.put("custom_event",id);
		SDKAgent.trackEvent("cooking_event_data",concurrentHashMap);

		Log.d("Cooking Hit", "-----java----------eventAnalysisSum------id:" + id);
	}

	/**
	 * Facebook and Umeng receive the sum, but SDKAgent gets only the id, the same as in
	 * AnalysisEvent.
	 */
	public static void AnalysisSumEvent(String id, int sum)
	{
		if(is_fb_analytic_active_) {
			fb_logger_.logEvent(id,sum);
		}
		
		if(is_umeng_analytic_active_){
			UMGameAgent.onEventValue(AppActivity._activity, id, null, sum);
		}
		
		if(is_ga_analytic_active_)
		{
		}

		ConcurrentHashMap<String,String> concurrentHashMap = new ConcurrentHashMap<String,String>(1);
		concurrentHashMap.put("custom_event",id);
		SDKAgent.trackEvent("cooking_event_data",concurrentHashMap);

		Log.d("Cooking Hit", "-----java----------eventAnalysisSum------id:" + id + " ,sum:" + sum);
	}

	// json is an array of objects with "key" and "value" entries
	public static void AnalysisParmsEvent(String id, String json)	{
		// An empty array sends nothing and logs nothing; malformed JSON, or an element that is not
		// an object, throws JSONException, which is caught below so no event reaches any back end.
		try {
			JSONArray jsonArray = new JSONArray(json);
			int count = jsonArray.length();
			if (count > 0) {
				Log.d("Cooking Hit", "-----java----------eventAnalysisParms------json:" + json);
				Bundle params = new Bundle();
				HashMap<String,String> hashMap = new HashMap<String,String>(count);
				// Sized for the entries plus the "custom_event" slot. For example, id "x" with
				// [{"key":"a","value":"1"}] yields {custom_event:"x", a:"1"} here and a Bundle
				// holding a="1".
				ConcurrentHashMap<String,String> concurrentHashMap = new ConcurrentHashMap<String,String>(count + 1);
				concurrentHashMap.put("custom_event",id);
				for (int i = 0; i < count; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					if (item != null) {
						// optString returns "" for a missing entry, so the maps never get a null
						// key or value; repeated keys keep the last value.
						String key = item.optString("key");
						String value = item.optString("value");
						params.putString(key, value);
						if(is_umeng_analytic_active_){
							hashMap.put(key, value);
						}
						// Entries go in after "custom_event", so a JSON entry keyed "custom_event"
						// replaces the event id in what SDKAgent receives.
						concurrentHashMap.put(key,value);
						Log.d("Cooking Hit", "-----java----------eventAnalysisParms------id:" + id + " ,key:" + key + " ,value:" + value);
					}
				}

				if(is_fb_analytic_active_) {
					fb_logger_.logEvent(id, params);
				}

				if(is_umeng_analytic_active_){
					UMGameAgent.onEvent(AppActivity._activity, id, hashMap);
				}

				// Firebase and SDKAgent are sent to with no flag check, unlike Facebook and Umeng.
				mFirebaseAnalytics.logEvent(id, params);
				SDKAgent.trackEvent("cooking_event_data",concurrentHashMap);

				Log.d("Cooking Hit", "-----java----------eventAnalysisParms----finish--id:" + id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Cooking Hit", "-----java----------eventAnalysisParms---ERROR---id:" + id);
		}
	}
	
	// json is an array of objects with "key" and "value" entries
	public static void AnalysisSumParmsEvent(String id, String json, int sum) {
		// Same parsing and routing as AnalysisParmsEvent; the sum reaches only Facebook and Umeng,
		// never Firebase or SDKAgent.
		try {
			JSONArray jsonArray = new JSONArray(json);
			int count = jsonArray.length();
			if (count > 0) {
				Log.d("Cooking Hit", "-----java----------eventAnalysisSumParms------json:" + json);
				Bundle params = new Bundle();
				HashMap<String,String> hashMap = new HashMap<String,String>(count);
				ConcurrentHashMap<String,String> concurrentHashMap = new ConcurrentHashMap<String,String>(count + 1);
				concurrentHashMap.put("custom_event",id);
				for (int i = 0; i < count; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					if (item != null) {
						String key = item.optString("key");
						String value = item.optString("value");
						params.putString(key, value);
						if(is_umeng_analytic_active_){
							hashMap.put(key, value);
						}
						concurrentHashMap.put(key,value);
						Log.d("Cooking Hit", "-----java----------eventAnalysisSumParms------id:" + id + " ,key:" + key + " ,value:" + value);
					}
				}

				if(is_fb_analytic_active_) {
					fb_logger_.logEvent(id, sum, params);
				}

				if(is_umeng_analytic_active_){
					UMGameAgent.onEventValue(AppActivity._activity, id, hashMap, sum);
				}

				mFirebaseAnalytics.logEvent(id, params);
				SDKAgent.trackEvent("cooking_event_data",concurrentHashMap);

				Log.d("Cooking Hit", "-----java----------eventAnalysisSumParms---finish---id:" + id + " ,sum:" + sum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Cooking Hit", "-----java----------eventAnalysisSumParms---ERROR---id:" + id);
		}
	}

	/**
	 * The Umeng level call here is made whatever the Umeng flag says, while the parameter event
	 * inside AnalysisParmsEvent is still gated per back end. If the JSON is empty or invalid, no
	 * event is sent but the level call still runs.
	 */
	public static void AnalysisLevelStartEvent(String level_id, String json) {
		AnalysisParmsEvent(level_id, json);
		UMGameAgent.startLevel(level_id);
	}

	public static void AnalysisLevelSuccessEvent(String level_id, String json) {
		AnalysisParmsEvent(level_id, json);
		UMGameAgent.finishLevel(level_id);
	}

	public static void AnalysisLevelFailedEvent(String level_id, String json) {
		AnalysisParmsEvent(level_id, json);
		UMGameAgent.failLevel(level_id);
	}




    /**
     * Umeng identifies the level by joining the three ids with underscores, e.g. map "2", level
     * "5", mode "hard" give "2_5_hard". Start, success and fail must build the same code to pair
     * up.
     */
    public static void AnalysisLevelStartEvent(String map_id, String level_id, String mode_id, int difficulty)  {
    	if(is_umeng_analytic_active_){
			String umeng_code = map_id + "_" + level_id + "_" + mode_id;
			UMGameAgent.startLevel(umeng_code);
		}

		if (is_ga_analytic_active_) {
		}
    }

    public static void AnalysisLevelSuccessEvent(String map_id, String level_id, String mode_id, int difficulty) {
		if(is_umeng_analytic_active_){
			String code = map_id + "_" + level_id + "_" + mode_id;
			Log.d("Cooking Hit", "-----java----------AnalysisLevelSuccessEvent------code:" + code);
			UMGameAgent.finishLevel(code);
		}

		if (is_ga_analytic_active_) {
		}
    }

    public static void AnalysisLevelFailedEvent(String map_id, String level_id, String mode_id, int difficulty) {
		if(is_umeng_analytic_active_){
			String code = map_id + "_" + level_id + "_" + mode_id;
			UMGameAgent.failLevel(code);
		}

		if (is_ga_analytic_active_) {
		}
    }



	public static void AnalyticResourceConsume (String resource_name, float amount, String item_type, String item_id) {
		if (is_ga_analytic_active_) {
		}
    }

	public static void AnalyticResourceProduct (String resource_name, float amount, String item_type, String item_id) {
		if (is_ga_analytic_active_) {
		}
    }


	public static void AnalyticUserLevel (int level) {
    	if(is_umeng_analytic_active_){
			UMGameAgent.setPlayerLevel(level);
		}
    }


    /**
     * Uses Umeng's numeric bonus form, with reward_id as the bonus source and coin as the amount.
     */
    public static void AnalyticCoinProduct(int reward_id, int coin) {
		if(is_umeng_analytic_active_){
			UMGameAgent.bonus(reward_id,coin);
		}
    }

    /**
     * Uses Umeng's item bonus form, which records the item name, count and unit price along with
     * the reward source.
     */
    public static void AnalyticPropReward (String propName, int count, double price, int reward_id) {
		if(is_umeng_analytic_active_){
			UMGameAgent.bonus(propName,count,price,reward_id);
		}
    }

    public static void AnalyticPropBuy (String propName, int count, double price) {
		if(is_umeng_analytic_active_){
			UMGameAgent.buy(propName,count,price);
		}
    }

    public static void AnalyticPropUse (String propName, int count, double price) {
		if(is_umeng_analytic_active_){
			UMGameAgent.use(propName,count,price);
		}
    }

	public static void AnalyticBusinessEvent(String productID, int itemNumber, String currency, String cartType, String receiptReceipt) {
		if(is_ga_analytic_active_) {
			Log.d("Cooking Hit", "-----java----------AnalyticBusinessEvent------code:" + cartType);
		}
	}


	/**
	 * Each call builds a new AdjustEvent from the given code, which Adjust expects to be a token
	 * set up in its dashboard.
	 */
	public static void AnalyticEventForAdjust(String code) {
    	if (is_adjust_analytic_active_) {
			Adjust.trackEvent(new AdjustEvent(code));

			Log.d("Cooking Hit", "-----java----------AnalyticEventForAdjust------code:" + code);
		}
	}

	public static void AnalyticParmsEventForGA(String code) {
		if (is_ga_analytic_active_) {
			Log.d("Cooking Hit", "-----java----------AnalyticSumParmsEventForGA------code:" + code);
		}
	}

	public static void AnalyticSumParmsEventForGA(String code, int num) {
		if (is_ga_analytic_active_) {
			Log.d("Cooking Hit", "-----java----------AnalyticSumParmsEventForGA------code:" + code + " num:" + num);
		}
	}

	public static void PerformanceAnalyticInit(String appKey)
	{
	}
    
	public static void PerformanceAnalyticStart(String traceName)
	{
	}
    
	public static void PerformanceAnalyticEnd(String traceName)
	{
	}
    
	public static void PerformanceAnalyticStep(String traceName, String step, int speed)
	{
	}
	
	/**
	 * Crashlytics keys are sent with no flag check and are attached to later crash reports; a
	 * repeated key name replaces the earlier value.
	 */
	public static void SetCrashlyIntValue(String keyName, int value)
	{
		Crashlytics.setInt(keyName, value);
	}
	
	public static void SetCrashlyStringValue(String keyName, String value)
	{
		Crashlytics.setString(keyName, value);
	}
}
