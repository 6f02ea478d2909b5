package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the bridges reach it through _activity, and it hands the host's events on
 * to them.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity _activity = null;

    /**
     * True between onResume and onPause; the share and mail methods of Common do nothing
     * otherwise.
     */
    public boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;

        UMGameAgent.init(this);
        AdsManager.init();
        AnalyticsManager.init();
        LoginManager.init();
        DatabaseManager.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        AnalyticsManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        AnalyticsManager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
