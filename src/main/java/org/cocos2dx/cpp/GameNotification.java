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

/**
 * Builds and posts a local notification that reopens AppActivity when tapped.
 */
public class GameNotification
{
	/**
	 * Posting again with the same id replaces the notification already shown under that id.
	 */
	public static void doNotify(Context paramContext, String packageName, String ticker, String title, String text, int id)
	{
		Log.v("GameNotify","-----------GameNotification----doNotify---paramContext " + paramContext.toString());
		Log.v("GameNotify","-----------GameNotification----doNotify---packageName " + packageName);
		Log.v("GameNotify","-----------GameNotification----doNotify--ticker- " + ticker);
		Log.v("GameNotify","-----------GameNotification----doNotify--title- " + title);
		Log.v("GameNotify","-----------GameNotification----doNotify--text- " + text);
		Log.v("GameNotify","-----------GameNotification----doNotify--id- " + id);
		
		android.app.NotificationManager localNotificationManager = (android.app.NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext);
		localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.icon));
		localBuilder.setSmallIcon(R.drawable.notify);
		// The LED is green, on for 1000 ms and off for 2000 ms.
		localBuilder.setLights(Color.GREEN, 1000, 2000);
		localBuilder.setTicker(ticker);
		localBuilder.setContentTitle(title);
		localBuilder.setContentText(text);
		localBuilder.setAutoCancel(true);
		try
		{
			// With CLEAR_TOP plus SINGLE_TOP, an AppActivity already in the task is brought
			// forward and given the intent instead of a new instance being started.
			Intent localIntent = new Intent(paramContext, Class.forName("org.cocos2dx.cpp.AppActivity"));
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// NotificationManager.checkNotificationEnterGame reads these two extras.
			localIntent.putExtra("ForNotification", true);
			localIntent.putExtra("NotificationId", id);
			
			PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, id, localIntent, PendingIntent.FLAG_ONE_SHOT);
			localBuilder.setContentIntent(localPendingIntent);
			
			Notification localNotification = localBuilder.build();
			
			// This overwrites the builder's defaults with sound and vibration; the lights keep the
			// builder's green pattern.
			localNotification.defaults = Notification.DEFAULT_SOUND;
			localNotification.defaults |= Notification.DEFAULT_VIBRATE;
			localNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			localNotificationManager.notify(id, localNotification);
			
			Log.v("GameNotify","-----------GameNotification----done---");
			
		}
		catch (Exception localClassNotFoundException)
		{
			Log.v("GameNotify","-----------GameNotification----localClassNotFoundException---");
			
			localClassNotFoundException.printStackTrace();
			return;
		}
	}
}
