/*
 * Static helpers that the game calls into. They share text, files and links through the Android
 * chooser, open store, web and email screens, and build storage paths for saved and captured
 * images. They also drive vibration and haptic feedback, report screen size and background state,
 * and pass lookups to SDKAgent. Almost every method uses the static AppActivity._activity as its
 * context, and several return at once when its isRunning flag is false. RunVibrator and
 * StopVibrator are linked through the static vibrator field, and loadImg returns before its
 * download has finished.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.HapticFeedbackConstants;

import com.peldera.stgm.SDKAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Common {

    /**
     * Overwritten by each RunVibrator call and read by StopVibrator. It stays null until the first
     * RunVibrator, so calling StopVibrator before that does nothing.
     */
    public static Vibrator vibrator;

    /**
     * Used as the log tag by getOnlineParam, getArearCode and loadImg; the other methods log under
     * the same text written as a literal.
     */
    public static final String TAG = "Cooking Hit";

    /**
     * Platform codes returned by GetAdPlatformType, one distinct value from 1 to 31 per name, with
     * Unknown as the highest.
     */
    public static final int EAdPlatformType_AdNative = 1;
    public static final int EAdPlatformType_TouTiao = 2;
    public static final int EAdPlatformType_TTNative = 3;
    public static final int EAdPlatformType_Chartboost = 4;
    public static final int EAdPlatformType_Upltv = 5;
    public static final int EAdPlatformType_AdColony = 6;
    public static final int EAdPlatformType_AppLovin = 7;
    public static final int EAdPlatformType_Alnative = 8;
    public static final int EAdPlatformType_Appnext = 9;
    public static final int EAdPlatformType_Annative = 10;
    public static final int EAdPlatformType_Avocarrot = 11;
    public static final int EAdPlatformType_Avonative = 12;
    public static final int EAdPlatformType_Batmobi = 13;
    public static final int EAdPlatformType_Centrixlink = 14;
    public static final int EAdPlatformType_DU = 15;
    public static final int EAdPlatformType_DUnative = 16;
    public static final int EAdPlatformType_Facebook = 17;
    public static final int EAdPlatformType_Fbnative = 18;
    public static final int EAdPlatformType_Fbidding = 19;
    public static final int EAdPlatformType_Fineboost = 20;
    public static final int EAdPlatformType_Heyzap = 21;
    public static final int EAdPlatformType_Hznative = 22;
    public static final int EAdPlatformType_Inmobi = 23;
    public static final int EAdPlatformType_Imnative = 24;
    public static final int EAdPlatformType_Inneractive = 25;
    public static final int EAdPlatformType_Ironsource = 26;
    public static final int EAdPlatformType_Mobvista = 27;
    public static final int EAdPlatformType_Tapjoy = 28;
    public static final int EAdPlatformType_Unity = 29;
    public static final int EAdPlatformType_Vungle = 30;
    public static final int EAdPlatformType_Unknown = 31;

    /**
     * Declared out of numeric order. The values alone define each code: Show 0, Close 1, Click 2,
     * Reward 3, Error 4.
     */
    public static final int EAdResultCode_Reward = 3;
    public static final int EAdResultCode_Close = 1;
    public static final int EAdResultCode_Show = 0;
    public static final int EAdResultCode_Click = 2;
    public static final int EAdResultCode_Error = 4;

    /**
     * Consecutive codes 0 to 2 for the outcome of a purchase.
     */
    public static final int EPurchaseResultCode_Success = 0;
    public static final int EPurchaseResultCode_Failure = 1;
    public static final int EPurchaseResultCode_Cancel = 2;

    public static final int EAdPlatformType_Admob = 0;

    public static final int EPopAdType_Homepage = 0;
    public static final int EPopAdType_Self = 1;
    public static final int EPopAdType_Others = 2;
    public static final int EPopAdType_NodeBefore = 3;
    public static final int EPopAdType_NodeAfter = 4;
    public static final int EPopAdType_SwitchIn = 5;

    /**
     * Matches on the suffix only, so any prefix is accepted. A null name throws. Names not listed
     * here, including platforms that have a constant but no branch, return EAdPlatformType_Unknown
     * (31). "admob" maps to EAdPlatformType_Admob (0), which sits outside the 1..31 range.
     */
    public static int GetAdPlatformType(String sPlatform_name) {
        // No tested suffix is itself a suffix of another, so the order of the branches never
        // changes the result. For example, "net_fbnative" passes only the fbnative test and gives
        // 18.
        if (sPlatform_name.endsWith("admob"))
            return EAdPlatformType_Admob;
        else if (sPlatform_name.endsWith("adnative"))
            return EAdPlatformType_AdNative;
        else if (sPlatform_name.endsWith("facebook"))
            return EAdPlatformType_Facebook;
        else if (sPlatform_name.endsWith("fbidding"))
            return EAdPlatformType_Fbidding;
        else if (sPlatform_name.endsWith("fbnative"))
            return EAdPlatformType_Fbnative;
        else if (sPlatform_name.endsWith("appnext"))
            return EAdPlatformType_Appnext;
        else if (sPlatform_name.endsWith("annative"))
            return EAdPlatformType_Annative;
        else if (sPlatform_name.endsWith("applovin"))
            return EAdPlatformType_AppLovin;
        else if (sPlatform_name.endsWith("alnative"))
            return EAdPlatformType_Alnative;
        else if (sPlatform_name.endsWith("vungle"))
            return EAdPlatformType_Vungle;
        else if (sPlatform_name.endsWith("unityads"))
            return EAdPlatformType_Unity;
        else if (sPlatform_name.endsWith("adcolony"))
            return EAdPlatformType_AdColony;
        else if (sPlatform_name.endsWith("ironsrc"))
            return EAdPlatformType_Ironsource;
        else if (sPlatform_name.endsWith("mobvista"))
            return EAdPlatformType_Mobvista;
        else if (sPlatform_name.endsWith("tapjoy"))
            return EAdPlatformType_Tapjoy;
        else if (sPlatform_name.endsWith("inneractive"))
            return EAdPlatformType_Inneractive;
        else if (sPlatform_name.endsWith("chartboost"))
            return EAdPlatformType_Chartboost;
        else if (sPlatform_name.endsWith("inmobi"))
            return EAdPlatformType_Inmobi;
        else if (sPlatform_name.endsWith("upltv"))
            return EAdPlatformType_Upltv;
        else
            return EAdPlatformType_Unknown;

    }

    public static String getOnlineParam(String key) {
        // Logs the key before the SDKAgent call and the value after it; the value is returned
        // unchanged, whatever SDKAgent gives back.
        Log.d(TAG, "----java-----" + "getOnlineParam" + "---key: " + key);
        String res = SDKAgent.getOnlineParam(key);
        Log.d(TAG, "----java-----" + "getOnlineParam" + "---value: " + res);
        return res;
    }
    public static void sendTxt(final String strStatistics) {
        // Returns silently, without opening the chooser, while the activity is not marked as
        // running.
        if (!AppActivity._activity.isRunning) {
            return;
        }
        try {
            Log.d("Cooking Hit", "-----java----" + "sendTxt" + "------" + strStatistics);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_TEXT, strStatistics);
            // setType replaces the type set two lines earlier, so the chooser is offered
            // text/plain, not application/octet-stream.
            intent.setType("text/plain");
            // Any exception from building or starting the chooser is swallowed, so the caller
            // cannot tell whether sharing began.
            AppActivity._activity.startActivity(Intent.createChooser(intent,"Share"));
        }
        catch (Exception e) {
        }
    }

    public static void sendFile(final String filename)
    {
        if (!AppActivity._activity.isRunning) {
            return;
        }
        try
        {
            Log.d("Cooking Hit", "file: = " + filename);
            Intent intent = new Intent(Intent.ACTION_SEND);
            File f = new File(filename);
            // The chooser opens only when the path names an existing regular file. A missing file
            // or a directory does nothing and logs only the first line.
            if(f.isFile()){
                Log.d("Cooking Hit", "-----java----" + "sendFile" + "---have---"+filename);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                intent.setType("application/json");
                AppActivity._activity.startActivity(Intent.createChooser(intent,"Share"));
            }
        }
        catch (Exception e)
        {
        }
    }

    public static String getSDCardPath(String filename) {
        // With filename "save.json", the result is the external storage root, then the fixed
        // folder, then "save.json".
        String fileurl = Environment.getExternalStorageDirectory().getPath() + "/examplegames/Cooking Hit/";
        File file = new File(fileurl);
        // The result of mkdirs is not checked, and the path is returned either way. mkdirs also
        // returns false when the folders already exist.
        file.mkdirs();
        return fileurl + filename;
    }

    /**
     * Unlike sendTxt, this does not check isRunning. The chooser takes the activity title as its
     * heading, and the shared text carries a store link built from the package name.
     */
    public static void share() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Share");
            i.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you, https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName());
            i.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
            AppActivity._activity.startActivity(Intent.createChooser(i, AppActivity._activity.getTitle()));
        }
        catch (Exception e) { }
    }

    public static void sendEmail(final String filePath) {
        if (!AppActivity._activity.isRunning) {
            return;
        }
        try {
            Log.d("Cooking Hit", "filePath = " + filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Hello, this is my new photos");
            intent.putExtra(Intent.EXTRA_TEXT, "I like this app, now share with you, https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName());
            intent.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
            File newFile = new File(filePath);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
            // This replaces the octet-stream type set above, so the chooser is offered image/jpg
            // along with the file URI of filePath.
            intent.setType("image/jpg");
            AppActivity._activity.startActivity(Intent.createChooser(intent, "Sending mail"));
        }
        catch (Exception e) {
        }
    }

    public static void ContactUs(final String content) {
        if (!AppActivity._activity.isRunning) {
            return;
        }
        try {
            // Builds a single-recipient address list. The subject puts content in parentheses
            // after a fixed title, so "v1.2" gives "<title> (v1.2)".
            String[] TO = new String[1];
            TO[0] = "support@mail.example";
            String emailSubject = "Cooking Hit (" + content + ")";

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            emailIntent.setType("message/rfc822");

            AppActivity._activity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
        }
        catch (Exception e) {
        }
    }

    public static String getCaptureImgPath() {
        // The DCIM/Camera folder is created if it is missing, so a file can later be written at
        // the returned path.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
        File dirFile = new File(dirPath);
        dirFile.mkdirs();
        // The pattern "yyyyMMddHHmmss" is year, month, day, 24-hour clock hour, minute and second.
        // For example, 5 March 2026 at 14:07:09 gives "Cooking Hit20260305140709.jpg".
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        final String dateStr = simpleDate.format(new Date());
        final String picName = "Cooking Hit" + dateStr + ".jpg";
        return dirPath + picName;
    }

    /**
     * Lets the system media index pick up a file that has already been written, such as one at a
     * path from getCaptureImgPath.
     */
    public static void flushCameraEnviroment(String fullFilePath) {
        Log.d("Cooking Hit", "flushCameraEnviroment->fullFilePath = " + fullFilePath);

        String[] filePath = {
                fullFilePath
        };

        // Null MIME types let the scanner infer the type from the file extension. The null
        // callback means the scan runs asynchronously and nothing reports when it ends.
        MediaScannerConnection.scanFile(AppActivity._activity, filePath, null, null);
    }

    public static void comment() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The market scheme opens the store listing for this package. If no app handles that
            // scheme, the exception is swallowed and nothing opens.
            Uri content_url = Uri.parse("market://details?id=" + AppActivity._activity.getPackageName());
            intent.setData(content_url);
            AppActivity._activity.startActivity(intent);
        }
        catch (Exception e) {}
    }

    public static void getPrivacyPolicy() {
        try {
            // Only ActivityNotFoundException is caught, so any other runtime exception from
            // startActivity reaches the caller. getInstruction follows the same rule.
            Uri uri = Uri.parse("https://www.apple.com/legal/privacy/en-ww/");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity._activity.startActivity(it);
        }
        catch(ActivityNotFoundException e){
        }
    }

    public static void getInstruction() {
        try {
            Uri uri = Uri.parse("https://www.apple.com/legal/internet-services/terms/site.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity._activity.startActivity(it);
        }
        catch(ActivityNotFoundException e){
        }
    }

    /**
     * Uses the well-known Vibrator pattern form: the first value is a delay, then vibrate and
     * pause lengths alternate in milliseconds. repeat is the pattern index to loop from, or -1 to
     * play once. For example, (0, 100, 50, 100, -1) starts at once, buzzes 100 ms, pauses 50 ms,
     * buzzes 100 ms and stops.
     */
    public static void RunVibrator(long time0, long time1, long time2, long time3, int repeat) {
        // The service is fetched anew on each call and stored, so StopVibrator cancels through the
        // most recent instance.
        vibrator = (Vibrator)AppActivity._activity.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {time0, time1, time2, time3};
        vibrator.vibrate(pattern, repeat);
    }

    public static void StopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void VibrateActionLight() {
        // Posted to the UI thread because view methods must run there. FLAG_IGNORE_GLOBAL_SETTING
        // makes the view give feedback even when the user's haptic setting is off.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        });
    }

    /**
     * Identical to VibrateActionLight, with the same constant and the same flag.
     */
    public static void VibrateActionMedium() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        });
    }

    public static void VibrateActionHeavy() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the long-press feedback constant, while the light and medium variants both
                // pass CLOCK_TICK.
                AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS , HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        });
    }

    public static boolean IsSupportVibrateAction() {
        // Always reports support, whatever the device hardware.
        return true;
    }


    public static boolean isFullScreen() {
        // Always false, so callers never take the full-screen branch.
        return false;
    }


    public static boolean isPad() {
        // Masks out the size bits, where small is 1, normal 2, large 3 and xlarge 4. A normal
        // phone gives 2, below 3, so the result is false; a large tablet gives 3 and true.
        Configuration config = AppActivity._activity.getResources().getConfiguration();
        return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);// large or xlarge screen
    }

    /**
     * Any device that isPad does not call large or larger counts as a phone, including undefined
     * sizes (0).
     */
    public static boolean isPhone() {
        return (!isPad());
    }

    public static boolean isAppOnBackground() {
        ActivityManager activityManager = (ActivityManager) AppActivity._activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the background.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = AppActivity._activity.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                // Importance grows as a process becomes less visible. Foreground (100) and visible
                // (200) give false, while anything above 200, such as a service process, gives
                // true. Only the first process whose name equals the package name is checked.
                return appProcess.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }

        // Reached when no listed process has the package name, which is also treated as not in the
        // background.
        return false;
    }

    public static String getArearCode(){
        // Logs and returns the SDKAgent geo value unchanged.
        String res = SDKAgent.getGeo();
        Log.d(TAG,"-----java-----" + "getArearCode" + "----- "+ res);
        return res;
    }

    public static void shareToFacebook() {
        //If Facebook application installed, direct to Facebook app
        try
        {
            // Only ActivityNotFoundException, raised when nothing handles the fb scheme, leads to
            // the web address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000"));
            AppActivity._activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            //If Facebook app is not installed, direct to Facebook website
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/0000000000000000"));
            AppActivity._activity.startActivity(intent);
        }
    }

    /**
     * Downloads the image at url into the file at path, on a thread of its own. A failed
     * download leaves no file behind.
     */
    public static void loadImg(final String path, final String url) {
        // The work runs on a new thread, so the caller returns at once and gets no signal when the
        // download completes or fails.
        new Thread() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // try-with-resources closes both streams before the finally block disconnects.
                    // HttpURLConnection throws IOException from getInputStream on an error status,
                    // so such responses take the catch path.
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in chunks of at most 8192 bytes until read returns -1 at end of
                        // stream, writing only the count actually read each time.
                        for (int count; (count = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.d(TAG, "-----java-----loadImg---failed---" + url + " " + e);
                    // The delete runs even when the failure happened before the output stream
                    // opened, so any older file already at path is removed too.
                    file.delete();
                }
            }
        }.start();
    }

}
