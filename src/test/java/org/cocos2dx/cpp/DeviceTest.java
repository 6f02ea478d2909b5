/*
 * Covers the device helpers of Common: share and mail choosers, store and web links, file paths,
 * media scan, vibration, and phone, pad and foreground checks. Share and mail go through
 * isRunning, so the test pauses the controller to check that they then start nothing, while
 * share() still works. The last test checks the MD5 helper and that the signature check fails for
 * the test build.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.google.ads.mediation.admob.AdmobService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    /**
     * Takes the next started activity, expects a chooser and returns the intent wrapped inside it.
     */
    private Intent chosen() {
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharingStartsChoosersWhileRunning() throws Exception {
        Common.sendTxt("score 120");
        assertEquals("score 120", chosen().getStringExtra(Intent.EXTRA_TEXT));

        File file = File.createTempFile("save", ".json", activity.getCacheDir());
        Common.sendFile(file.getPath());
        assertEquals(Uri.fromFile(file), chosen().getParcelableExtra(Intent.EXTRA_STREAM));
        // A path that does not exist starts nothing.
        Common.sendFile(file.getPath() + ".missing");
        assertNull(shadow.getNextStartedActivity());

        Common.sendEmail(file.getPath());
        Intent mail = chosen();
        assertEquals("image/jpg", mail.getType());
        assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // The subject is the app name with the topic in parentheses.
        Common.ContactUs("bug");
        Intent contact = chosen();
        assertArrayEquals(new String[] {"support@mail.example"}, contact.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Cooking Hit (bug)", contact.getStringExtra(Intent.EXTRA_SUBJECT));

        // Pause clears isRunning, so text, mail and contact calls are ignored, while share() is
        // not gated.
        controller.pause();
        Common.sendTxt("later");
        Common.sendEmail(file.getPath());
        Common.ContactUs("bug");
        assertNull(shadow.getNextStartedActivity());
        Common.share();
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void linksOpenTheirPages() {
        Common.comment();
        // The store link carries the app's own package name as id.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadow.getNextStartedActivity().getData());
        Common.getPrivacyPolicy();
        assertEquals("https://www.apple.com/legal/privacy/en-ww/", shadow.getNextStartedActivity().getDataString());
        Common.getInstruction();
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/0000000000000000"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only activities that resolve can start once checkActivities is on, so with a browser
        // registered for the page the share is expected to open that page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        Common.shareToFacebook();
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
    }

    @Test
    public void pathsAndMediaScan() {
        // Saves go under a fixed folder on external storage, and the helper creates the parent
        // folder.
        String save = Common.getSDCardPath("a.json");
        assertTrue(save.endsWith("/examplegames/Cooking Hit/a.json"));
        assertTrue(new File(save).getParentFile().isDirectory());
        String photo = Common.getCaptureImgPath();
        // Capture names are the app name plus 14 digits with a .jpg suffix, under DCIM/Camera.
        assertTrue(photo, photo.matches(".*/DCIM/Camera/Cooking Hit\\d{14}\\.jpg"));

        Common.flushCameraEnviroment(photo);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo));
    }

    @Test
    public void vibrationAndHaptics() {
        // The first four arguments form the pattern and the last is the repeat index, here 1.
        Common.RunVibrator(0, 200, 100, 200, 1);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertArrayEquals(new long[] {0, 200, 100, 200}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        assertTrue(vibrator.isVibrating());
        Common.StopVibrator();
        assertFalse(vibrator.isVibrating());

        // Haptic calls are only run through the looper to show they do not throw.
        Common.VibrateActionLight();
        Common.VibrateActionHeavy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneAndForegroundChecks() {
        assertTrue(Common.isPhone());
        // The same process object is changed after registration, and the check reads the new
        // importance: foreground gives false, cached gives true.
        RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 1, null);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(manager).setProcesses(asList(process));
        assertFalse(Common.isAppOnBackground());
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertTrue(Common.isAppOnBackground());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsAPad() {
        assertTrue(Common.isPad());
    }

    @Test
    public void signatureCheckStaysInForce() {
        // "abc" hashes to the standard MD5 test value, and the test build's signing is expected to
        // fail the check.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdmobService.md5("abc"));
        assertFalse(AdmobService.isSignatureValid(activity));
    }
}
