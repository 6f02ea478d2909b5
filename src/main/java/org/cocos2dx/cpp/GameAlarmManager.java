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

/**
 * Schedules alarms from a JSON spec that fire GameBroadcastReceiver with the notification content
 * as extras. The notification id doubles as the PendingIntent request code, and the cancel methods
 * look the alarm up by that code.
 */
public class GameAlarmManager
{
	private final static int INTERVAL_24H = 24 * 60 * 60 * 1000;
	
	public GameAlarmManager()
	{
		
	}
	
	/**
	 * Keys missing from the JSON fall back to defaults. Unparseable JSON is logged and nothing is
	 * scheduled.
	 */
	public static void alarmNotify(Context paramContext, String paramString)
	{
		AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			int id = localJSONObject.optInt("id", 0);
			
			String packageName =localJSONObject.optString("packageName", paramContext.getPackageName());
			
			// If ticker, title or text is absent, the default is the four-character string "null",
			// not a Java null.
			String ticker = localJSONObject.optString("ticker", "null");
			
			String title = localJSONObject.optString("title", "null");
			
			String text = localJSONObject.optString("text", "null");
			
			int time_type = localJSONObject.optInt("time_type", 0);
			
			int time_data = localJSONObject.optInt("time_data", 0);
			
			int triggerOffset = localJSONObject.optInt("triggerOffset", 0);
			
			boolean is_elapsed = localJSONObject.optBoolean("is_elapsed", false);
			boolean is_wakeup = localJSONObject.optBoolean("is_wakeup", false);
			
			int alarmType = 0;
			// is_elapsed picks the elapsed-realtime clock over the wall clock, and is_wakeup picks
			// the wakeup variant of that clock.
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
			
			Intent localIntent = new Intent(paramContext, GameBroadcastReceiver.class);
			
			Bundle localBundle = new Bundle();
			
			localBundle.putInt("id",id);
			
			localBundle.putString("packageName", packageName);
			
			localBundle.putString("ticker", ticker);
			
			localBundle.putString("title", title);
			
			localBundle.putString("text", text);
			
			localIntent.putExtras(localBundle);
			
			// FLAG_UPDATE_CURRENT with request code id means scheduling the same id again replaces
			// that id's extras and alarm.
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, id, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Log.v("GameNotify","------------GameAlarmManager id: " + id);
			if(time_type == 0)
			{
				Log.v("GameNotify","------------GameAlarmManager once");
				// For a one-shot alarm the delay is triggerOffset plus time_data seconds, for
				// example 60 + 30 = 90 s, which is 90000 ms from now.
				int time = triggerOffset + time_data;
				Log.v("GameNotify","------------GameAlarmManager time: " + time);
				long triggerAtMillis = time * 1000L;
				Log.v("GameNotify","------------GameAlarmManager triggerAtMillis: " + triggerAtMillis);
				localAlarmManager.set(alarmType, now + triggerAtMillis, localPendingIntent);
			}
			else if(time_type == 1)
			{
				Log.v("GameNotify","------------GameAlarmManager 24h: " + time_data);
				// Daily alarm at hour time_data of today. It always uses RTC_WAKEUP whatever the
				// flags say, and first fires 48 h later, for example today 20:00:00.000 +
				// 172800000 ms.
				Calendar localCalendar = Calendar.getInstance();
				localCalendar.set(Calendar.HOUR_OF_DAY, time_data);
				localCalendar.set(Calendar.MINUTE, 0);
				localCalendar.set(Calendar.SECOND, 0);
				localCalendar.set(Calendar.MILLISECOND, 0);

				localAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, localCalendar.getTimeInMillis() + (2 * 24 * 60 * 60 * 1000), INTERVAL_24H, localPendingIntent);
				Log.v("GameNotify","------------GameAlarmManager ditance time hour: " + (localCalendar.getTimeInMillis() + (2 * 24 * 60 * 60 * 1000)) / 1000 / 60 / 60);
			}
			else
			{
				Log.v("GameNotify","------------GameAlarmManager repeatTime: " + time_data);
				// Any other time_type first fires triggerOffset seconds from now, then repeats
				// every time_data seconds.
				Calendar localCalendar = Calendar.getInstance();
				localCalendar.setTimeInMillis(now);
				localCalendar.add(Calendar.SECOND, triggerOffset);
				
				localAlarmManager.setRepeating(alarmType, localCalendar.getTimeInMillis(), time_data * 1000L, localPendingIntent);
			}
		}
		catch (JSONException localJSONException)
		{
			Log.v("GameNotify","------------GameAlarmManager localJSONException: " + localJSONException.getMessage());
			localJSONException.printStackTrace();
		}
	}
	
	/**
	 * Removes the shown notification with this id and the alarm with the same request code.
	 * FLAG_NO_CREATE yields null when no such PendingIntent exists, so nothing is cancelled then.
	 */
	public static void cancelNotify(Context paramContext, int paramInt)
	{
		Log.v("GameNotify","---------GameAlarmManager---cancelNotify id: " + paramInt);
		android.app.NotificationManager localNotificationManager = (android.app.NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
		localNotificationManager.cancel(paramInt);
		
		AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
		
		Intent localIntent = new Intent(paramContext, GameBroadcastReceiver.class);
		
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramInt, localIntent, PendingIntent.FLAG_NO_CREATE);
		
		if (localPendingIntent == null)
		{
			return;
		}
		localAlarmManager.cancel(localPendingIntent);
	}
	
	public static void cancelNotify(Context paramContext, String paramString)
	{
		int id = 0;
		
		Log.v("GameNotify","---------GameAlarmManager---cancelNotify str:" + paramString);
		

		AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			JSONArray piids = localJSONObject.optJSONArray("piids");
			
			// A missing or empty "piids" array does nothing; only the first entry is used.
			if (piids == null || piids.length() <= 0)
				return;
			
			id = piids.getInt(0);

			// The match is made on the GameBroadcastReceiver intent plus the request code.
			Intent localIntent = new Intent(paramContext, GameBroadcastReceiver.class);
			
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, id, localIntent, PendingIntent.FLAG_NO_CREATE);
			
			if (localPendingIntent == null)
			{
				return;
			}
			localAlarmManager.cancel(localPendingIntent);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}		
	}
}
