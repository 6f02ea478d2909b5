/*
 * Receives the alarm broadcasts scheduled by GameAlarmManager and turns their extras back into a
 * notification through GameNotification.doNotify.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver
{
	public GameBroadcastReceiver()
	{
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.v("GameNotify","----------------GameBroadcastReceiver onReceive");
		// Runs only inside one fixed package; elsewhere the broadcast is ignored.
		if (!context.getPackageName().equals("cooking.hit.crazy.cooking.rush.fever"))
		{
			return;
		}
		Log.v("GameNotify","----------------GameBroadcastReceiver onReceive game_receiver");
		Bundle bundle = intent.getExtras();
		// These keys match the ones GameAlarmManager wrote into the intent's bundle.
		int id = bundle.getInt("id");
		String packageName = bundle.getString("packageName");
		String ticker = bundle.getString("ticker");
		String title = bundle.getString("title");
		String text = bundle.getString("text");
		Log.v("GameNotify","---------------GameBroadcastReceiver onReceive  " + packageName);
		GameNotification.doNotify(context, packageName, ticker, title, text, id);
	}
}
