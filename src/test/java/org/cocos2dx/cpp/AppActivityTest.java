/*
 * Builds the activity and checks its start-up: the static _activity points at it, the ad listener
 * gets registered, isRunning follows resume and pause, and the build targets SDK level 25 with a
 * readable icon.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.peldera.stgm.SDKAgent;

import cooking.hit.crazy.cooking.rush.fever.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startRunsTheInitsAndTracksRunning() {
        // Clearing the listener first proves that setup itself registers a new one.
        SDKAgent.adListener = null;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, AppActivity._activity);
        assertTrue(activity.isRunning);
        assertNotNull(SDKAgent.adListener);
        assertEquals(25, activity.getApplicationInfo().targetSdkVersion);
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));

        controller.pause();
        assertFalse(activity.isRunning);
    }
}
