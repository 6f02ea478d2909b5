/*
 * Robolectric tests of the game's notification scheduling, where NotificationManager.addNoticfy is
 * expected to set one AlarmManager alarm per notification id and firing that alarm to post a
 * notification whose tap reopens AppActivity. The asserts show the arguments after the text to be
 * a delay in seconds, a repeat mode (0 once, 1 daily, 2 every given number of seconds), that
 * interval, and two flags that together pick the alarm type. alarm() finds an alarm in the
 * shadowed alarm service by PendingIntent request code, and fire() sends that PendingIntent and
 * reads back what was posted. The shadow below writes to the static Natives.calls list, which
 * start() clears before each test.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationTest.ShadowNotificationBridge.class)
public class NotificationTest {
    /**
     * Replaces the game's static notificationEnterGame, so a call leaves the line "enter <id>" in
     * Natives.calls instead of running the real method.
     */
    @Implements(NotificationManager.class)
    public static class ShadowNotificationBridge {
        @Implementation protected static void notificationEnterGame(int id) { Natives.record("enter", id); }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<AppActivity> controller;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    /**
     * setup() builds and resumes the activity before the system service shadows are taken from it.
     * Because the one-day clock gap below is far larger than the 1000 ms tolerance of the trigger
     * asserts, each of those asserts also shows whether an alarm was timed on the wall clock or on
     * the elapsed clock.
     */
    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        // Fully qualified because this package's own NotificationManager class hides the Android
        // one.
        notifications = shadowOf((android.app.NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
        Natives.calls.clear();
        // The elapsed-realtime clock runs a day ahead of the wall clock, as after a deep sleep.
        ShadowSystemClock.simulateDeepSleep(Duration.ofDays(1));
    }

    /**
     * Matches on the PendingIntent request code, so it finds an alarm only if the game used the
     * notification id as that code; null means nothing is scheduled, which the cancel test relies
     * on.
     */
    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no alarm exists for the id; idling the main looper runs the
     * work the broadcast posts before the notification is read.
     */
    private Notification fire(int id) throws Exception {
        alarm(id).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(id);
    }

    @Test
    public void onceAlarmPostsANotificationThatOpensTheGame() throws Exception {
        NotificationManager.addNoticfy(7, "Soup", "Ready to cook", 60, 0, 0, true, false);
        ScheduledAlarm alarm = alarm(7);
        assertEquals(AlarmManager.RTC, alarm.getType());
        // A delay of 60 s gives a trigger of now plus 60,000 ms; the 1000 ms margin covers time
        // passing during the call.
        assertEquals(ShadowSystem.currentTimeMillis() + 60_000, alarm.getTriggerAtMs(), 1000);

        Notification notification = fire(7);
        assertEquals("Soup", shadowOf(notification).getContentTitle());
        assertEquals("Ready to cook", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("ForNotification", false));
        assertEquals(7, tap.getIntExtra("NotificationId", 0));

        // 30 days is 2,592,000 s, or 2,592,000,000 ms, above the int limit of 2,147,483,647, so
        // this case checks the delay reaches milliseconds without int overflow.
        NotificationManager.addNoticfy(8, "Pie", "Come back", 30 * 24 * 60 * 60, 0, 0, true, true);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm(8).getType());
        assertEquals(ShadowSystem.currentTimeMillis() + 30 * DAY, alarm(8).getTriggerAtMs(), 1000);

        // With the seventh argument false the trigger is measured from SystemClock.elapsedRealtime
        // rather than the wall clock.
        NotificationManager.addNoticfy(15, "Tea", "Ready", 60, 0, 0, false, true);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm(15).getType());
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarm(15).getTriggerAtMs(), 1000);
    }

    @Test
    public void repeatingAlarmsUseTheirIntervals() {
        // Mode 1 is expected to repeat every 86,400,000 ms whatever interval is passed (20 here),
        // and to wake the device even though the last argument is false.
        NotificationManager.addNoticfy(9, "Daily", "Gift", 0, 1, 20, true, false);
        assertEquals(DAY, alarm(9).getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm(9).getType());

        // Mode 2 takes the interval in seconds, 600 giving 600,000 ms, and the 30 s delay still
        // sets the first trigger.
        NotificationManager.addNoticfy(10, "Often", "Gift", 30, 2, 600, false, false);
        assertEquals(600_000, alarm(10).getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm(10).getType());
        assertEquals(SystemClock.elapsedRealtime() + 30_000, alarm(10).getTriggerAtMs(), 1000);
    }

    @Test
    public void cancelRemovesAlarmAndNotification() throws Exception {
        NotificationManager.addNoticfy(11, "Soup", "Ready", 60, 0, 0, true, false);
        // Fired first so there is a posted notification for the cancel to remove as well as the
        // alarm.
        fire(11);
        NotificationManager.cancelNoticfy(11);
        assertNull(alarm(11));
        assertNull(notifications.getNotification(11));

        NotificationManager.addNoticfy(12, "Soup", "Ready", 60, 0, 0, true, false);
        // JSON without a "piids" array is expected to cancel nothing, so alarm 12 must still be
        // found afterwards.
        GameAlarmManager.cancelNotify(controller.get(), "{}");
        assertTrue(alarm(12) != null);
        GameAlarmManager.cancelNotify(controller.get(), "{\"piids\":[12]}");
        assertNull(alarm(12));
    }

    @Test
    public void tappedNotificationEntersTheGame() throws Exception {
        // Called before any tap intent has arrived; the final assert shows it must record nothing.
        NotificationManager.checkNotificationEnterGame();
        NotificationManager.addNoticfy(13, "Soup", "Ready", 60, 0, 0, true, false);
        NotificationManager.addNoticfy(14, "Pie", "Ready", 60, 0, 0, true, false);
        Notification soup = fire(13);
        Notification pie = fire(14);
        assertEquals(2, notifications.size());
        // newIntent hands each tap intent to the running activity, pie before soup, and each check
        // is expected to report the id of the intent just delivered, so the calls come out in tap
        // order.
        controller.newIntent(shadowOf(pie.contentIntent).getSavedIntent());
        NotificationManager.checkNotificationEnterGame();
        controller.newIntent(shadowOf(soup.contentIntent).getSavedIntent());
        NotificationManager.checkNotificationEnterGame();
        assertEquals(asList("enter 14", "enter 13"), Natives.calls);
    }
}
