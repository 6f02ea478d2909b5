/*
 * Schedules and cancels alarms that later post game notifications. alarmNotify reads a JSON
 * request and puts the notification text into an intent for GameBroadcastReceiver. It registers
 * that intent with AlarmManager as a PendingIntent whose request code is the notification id, and
 * the receiver passes those extras to GameNotification. Both cancelNotify overloads build the same
 * receiver intent with the same id, so the id is the key for the alarm, its PendingIntent and the
 * posted notification.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAlarmManager
{
	/**
	 * One day in milliseconds, 86,400,000, which still fits in an int.
	 */
	private final static int INTERVAL_24H = 24 * 60 * 60 * 1000;
	
	public GameAlarmManager()
	{
		
	}
	
	/**
	 * Missing keys fall back to defaults: id 0, the caller's package, the literal text "null" for
	 * ticker, title and text, and 0 for every time field. Malformed JSON is logged and nothing is
	 * scheduled.
	 */
	public static void alarmNotify(Context context, String json)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			int id = jsonObject.optInt("id", 0);
			
			String packageName =jsonObject.optString("packageName", context.getPackageName());
			
			String ticker = jsonObject.optString("ticker", "null");
			
			String title = jsonObject.optString("title", "null");
			
			String text = jsonObject.optString("text", "null");
			
			int time_type = jsonObject.optInt("time_type", 0);
			
			int time_data = jsonObject.optInt("time_data", 0);
			
			int triggerOffset = jsonObject.optInt("triggerOffset", 0);
			
			boolean is_elapsed = jsonObject.optBoolean("is_elapsed", false);
			boolean is_wakeup = jsonObject.optBoolean("is_wakeup", false);
			
			int alarmType = 0;
			if (is_elapsed)
			{
				if (is_wakeup)
				{
					alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
				}
				else
				{
					alarmType = AlarmManager.ELAPSED_REALTIME;
				}
			}
			else
			{
				if (is_wakeup)
				{
					alarmType = AlarmManager.RTC_WAKEUP;
				}
				else
				{
					alarmType = AlarmManager.RTC;
				}
			}
			// The elapsed-realtime clock counts from boot and the wall clock from the epoch; start
			// times are taken on the clock that alarmType names.
			long now = is_elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
			
			Intent intent = new Intent(context, GameBroadcastReceiver.class);
			
			Bundle bundle = new Bundle();
			
			bundle.putInt("id",id);
			
			bundle.putString("packageName", packageName);
			
			bundle.putString("ticker", ticker);
			
			bundle.putString("title", title);
			
			bundle.putString("text", text);
			
			intent.putExtras(bundle);
			
			// With FLAG_UPDATE_CURRENT, a repeat request for the same id refreshes the extras of
			// the existing PendingIntent, and the new alarm replaces the earlier one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Log.v("GameNotify","------------GameAlarmManager id: " + id);
			if(time_type == 0)
			{
				Log.v("GameNotify","------------GameAlarmManager once");
				// One-shot: both values are seconds and are added, e.g. triggerOffset 60 plus
				// time_data 30 gives 90 s, so the alarm fires at now + 90,000 ms.
				int time = triggerOffset + time_data;
				Log.v("GameNotify","------------GameAlarmManager time: " + time);
				long triggerAtMillis = time * 1000L;
				Log.v("GameNotify","------------GameAlarmManager triggerAtMillis: " + triggerAtMillis);
				alarmManager.set(alarmType, now + triggerAtMillis, pendingIntent);
			}
			else if(time_type == 1)
			{
				Log.v("GameNotify","------------GameAlarmManager 24h: " + time_data);
				// Daily: time_data is a local hour; 9 gives today at 09:00:00.000, and the first
				// firing comes two days later, then every 24 h, always on RTC_WAKEUP whatever
				// alarmType is.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, time_data);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (2 * INTERVAL_24H), INTERVAL_24H, pendingIntent);
				Log.v("GameNotify","------------GameAlarmManager ditance time hour: " + (calendar.getTimeInMillis() + (2 * INTERVAL_24H)) / 1000 / 60 / 60);
			}
			else
			{
				Log.v("GameNotify","------------GameAlarmManager repeatTime: " + time_data);
				// Any other time_type repeats: the first firing is triggerOffset seconds from now,
				// then every time_data seconds, e.g. 10 and 3600 give now + 10 s, then every
				// 3,600,000 ms.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(now);
				calendar.add(Calendar.SECOND, triggerOffset);
				
				alarmManager.setRepeating(alarmType, calendar.getTimeInMillis(), time_data * 1000L, pendingIntent);
			}
		}
		catch (JSONException jsonException)
		{
			Log.v("GameNotify","------------GameAlarmManager jsonException: " + jsonException.getMessage());
			jsonException.printStackTrace();
		}
	}
	
	/**
	 * Clears the notification shown under id, then its alarm; extras play no part in PendingIntent
	 * matching, so the bare receiver intent is enough.
	 */
	public static void cancelNotify(Context context, int id)
	{
		Log.v("GameNotify","---------GameAlarmManager---cancelNotify id: " + id);
		android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context, GameBroadcastReceiver.class);
		
		// FLAG_NO_CREATE yields null rather than creating one, so an unscheduled id just returns.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		
		if (pendingIntent == null)
		{
			return;
		}
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Only the first "piids" entry is cancelled, and an empty or missing array does nothing.
	 * Unlike the int overload, this one leaves any shown notification in place.
	 */
	public static void cancelNotify(Context context, String json)
	{
		int id = 0;
		
		Log.v("GameNotify","---------GameAlarmManager---cancelNotify str:" + json);
		

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			JSONArray piids = jsonObject.optJSONArray("piids");
			
			if (piids == null || piids.length() <= 0)
				return;
			
			id = piids.getInt(0);

			// The match is made on the GameBroadcastReceiver intent plus the request code.
			Intent intent = new Intent(context, GameBroadcastReceiver.class);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
			
			if (pendingIntent == null)
			{
				return;
			}
			alarmManager.cancel(pendingIntent);
		}
		catch (JSONException jsonException)
		{
			jsonException.printStackTrace();
		}		
	}
}
