/*
 * Builds and posts one notification that opens the game's activity when tapped, marking the launch
 * intent so that NotificationManager.checkNotificationEnterGame can tell the game came from a
 * notification.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cooking.hit.crazy.cooking.rush.fever.R;

public class GameNotification
{
	/**
	 * Posting under id means the same id replaces an earlier notification and is the one
	 * GameAlarmManager.cancelNotify clears. If any step inside the try block throws, nothing is
	 * posted.
	 */
	public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id)
	{
		Log.v("GameNotify","-----------GameNotification----doNotify---context " + context.toString());
		Log.v("GameNotify","-----------GameNotification----doNotify---packageName " + packageName);
		Log.v("GameNotify","-----------GameNotification----doNotify--ticker- " + ticker);
		Log.v("GameNotify","-----------GameNotification----doNotify--title- " + title);
		Log.v("GameNotify","-----------GameNotification----doNotify--text- " + text);
		Log.v("GameNotify","-----------GameNotification----doNotify--id- " + id);
		
		android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
		builder.setSmallIcon(R.drawable.notify);
		builder.setLights(Color.GREEN, 1000, 2000);
		builder.setTicker(ticker);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setAutoCancel(true);
		try
		{
			Intent intent = new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity"));
			// CLEAR_TOP with SINGLE_TOP reuses a running AppActivity instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			intent.putExtra("ForNotification", true);
			intent.putExtra("NotificationId", id);
			
			// FLAG_ONE_SHOT lets the tap intent fire only once, and id as the request code keeps
			// different notifications from sharing it.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pendingIntent);
			
			Notification notification = builder.build();
			
			// This overwrites the builder's defaults with sound and vibration; the lights keep the
			// builder's green pattern.
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			notificationManager.notify(id, notification);
			
			Log.v("GameNotify","-----------GameNotification----done---");
			
		}
		catch (Exception e)
		{
			Log.v("GameNotify","-----------GameNotification----localClassNotFoundException---");
			
			e.printStackTrace();
			return;
		}
	}
}
