/*
 * Native-facing entry points for notifications. Scheduling and cancelling go through
 * GameAlarmManager, with AppActivity._activity as the context. checkNotificationEnterGame reads
 * the extras GameNotification puts on its tap intent and tells native code which notification
 * launched the game.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager 
{
	public static native void notificationEnterGame(int notification_id);
	
	
	/**
	 * trigger_time becomes triggerOffset in seconds, and tips serves as both ticker and text.
	 * isRTC true selects the wall clock, so its negation is stored as is_elapsed.
	 */
	public static void addNoticfy(int id, String title, String tips, int trigger_time, int time_type, int time_data, boolean isRTC, boolean isWakeUp)
	{
		Log.d("Cooking Hit", "-----java-----addNoticfy id-----" + id);
		
		JSONObject data = new JSONObject();
		try 
		{
			data.put("id", id);
			data.put("packageName", AppActivity._activity.getPackageName());
			data.put("ticker", tips);
			data.put("title", title);
			data.put("text", tips);
			data.put("time_type", time_type);
			data.put("time_data",time_data);  
			data.put("triggerOffset",trigger_time);  
			data.put("is_elapsed",!isRTC);
			data.put("is_wakeup",isWakeUp);
			
			
			// The JSON keys written here are the ones alarmNotify reads back.
			GameAlarmManager.alarmNotify(AppActivity._activity, data.toString());
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	public static void cancelNoticfy(int id)
	{
		Log.d("Cooking Hit", "-----java-----cancelNoticfy id-----" + id);
	    // Clears both the shown notification and its pending alarm.
	    GameAlarmManager.cancelNotify(AppActivity._activity, id);
	}
	
	public static void checkNotificationEnterGame()
	{
		// Both extras come from GameNotification's tap intent; a normal launch has neither, so the
		// flag defaults to false and nothing is reported.
		boolean is_notification = AppActivity._activity.getIntent().getBooleanExtra("ForNotification", false);
		if(is_notification == true)
		{
			int id = AppActivity._activity.getIntent().getIntExtra("NotificationId",0);
			Log.d("Cooking Hit", "-----java----------FOR NOTIFICATION ENTER GAME------true-----id: " + id);
			
			notificationEnterGame(id);
		} 
		else
		{
			Log.d("Cooking Hit", "-----java----------FOR NOTIFICATION ENTER GAME------false-----");
		}
	}
	
}
