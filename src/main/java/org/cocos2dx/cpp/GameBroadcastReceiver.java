package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives the alarms set by GameAlarmManager and posts the notification carried in the extras.
 */
public class GameBroadcastReceiver extends BroadcastReceiver
{
	public GameBroadcastReceiver()
	{
		super();
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		Log.v("GameNotify","----------------GameBroadcastReceiver onReceive");
		// The broadcast is ignored when running under any other package name.
		if (!paramContext.getPackageName().equals("cooking.hit.crazy.cooking.rush.fever"))
		{
			return;
		}
		Log.v("GameNotify","----------------GameBroadcastReceiver onReceive game_receiver");
		Bundle localBundle = paramIntent.getExtras();
		// These are the extras put by alarmNotify; id is also used as the notification id.
		int id = localBundle.getInt("id");
		String packageName = localBundle.getString("packageName");
		String ticker = localBundle.getString("ticker");
		String title = localBundle.getString("title");
		String text = localBundle.getString("text");
		Log.v("GameNotify","---------------GameBroadcastReceiver onReceive  " + packageName);
		GameNotification.doNotify(paramContext, packageName, ticker, title, text, id);
	}
}
