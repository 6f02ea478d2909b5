/*
 * Checks LoginManager's Facebook and Firebase sign-in paths, with the shadow recording native
 * callbacks and supplying the photo path. A Facebook access token set in the test stands for a
 * finished Facebook login, and Firebase callbacks run on the main looper, so tests run idle()
 * before asserting. start clears the token, the Firebase user and the stored group, so each test
 * begins signed out.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.ShadowLoginManager.class)
public class LoginTest {
    @Implements(LoginManager.class)
    public static class ShadowLoginManager {
        /**
         * Empty by default so no photo is saved; one test sets it and its finally block resets it.
         */
        static String photoPath = "";
        @Implementation protected static void facebookLoginCallback(int type) { Natives.record("facebook", type); }
        @Implementation protected static void firebaseLoginCallback(String uid, String name, String photo) { Natives.record("firebase", uid, name, photo); }
        @Implementation protected static void firebaseVisitorLoginCallback(String uid, boolean anonymous) { Natives.record("visitor", uid, anonymous); }
        @Implementation protected static String getUsrPhotoPathCallback() { return photoPath; }
    }

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AccessToken.setCurrentAccessToken(null);
        FirebaseAuth.getInstance().signOut();
        DatabaseManager.database_group_ = "";
        Natives.calls.clear();
    }

    private static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void loginWithFacebook(String token) {
        // A token valid for 60 s, enough for the sign-in that follows.
        AccessToken.setCurrentAccessToken(new AccessToken(token, new Date(System.currentTimeMillis() + 60_000)));
    }

    @Test
    public void facebookLoginResultComesBackThroughTheActivity() {
        ShadowActivity shadow = shadowOf(activity);
        LoginManager.FacebookLogin();
        // A cancelled result leaves Facebook signed out and reports type 1.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(LoginManager.isFacebookLoggedin());

        LoginManager.FacebookLogin();
        Intent login = shadow.getNextStartedActivityForResult().intent;
        // An OK result with a token reports type 0, and the request asked for public_profile and
        // email.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        assertEquals(asList("public_profile", "email"), login.getStringArrayListExtra("permissions"));
        assertEquals(asList("facebook 1", "facebook 0"), Natives.calls);
        assertTrue(LoginManager.isFacebookLoggedin());
        // Logout succeeds once; a second call has nothing to log out.
        assertTrue(LoginManager.FacebookLogout());
        assertFalse(LoginManager.FacebookLogout());
    }

    @Test
    public void firebaseSignInWithFacebookReportsTheUserAndStoresThePhoto() throws Exception {
        // Without a Facebook token there is no Firebase login; with one, the call signs in and
        // reports the uid, a null name and an empty photo.
        assertFalse(LoginManager.CheckFirebaseLogin());
        loginWithFacebook("token-ann");
        assertTrue(LoginManager.CheckFirebaseLogin());
        idle();
        String uid = uid();
        assertEquals(asList("firebase " + uid + " null "), Natives.calls);
        assertEquals(uid, Crashlytics.userIdentifier);

        byte[] photo = {1, 2, 3, 4};
        // A loopback server on a free port serves four bytes as the profile photo.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ann.jpg", exchange -> {
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        });
        server.start();
        try {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            user.displayName = "Ann";
            user.photoUrl = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/ann.jpg");
            File stored = new File(activity.getFilesDir(), "head.jpg");
            ShadowLoginManager.photoPath = stored.getPath();
            DatabaseManager.database_group_ = "Group2";
            Natives.calls.clear();
            LoginManager.CheckFirebaseLogin();
            idle();
            // Native gets only the path part of the photo address, and with a group set
            // Crashlytics gets "uid - group".
            assertEquals(asList("firebase " + uid + " Ann /ann.jpg"), Natives.calls);
            assertEquals(uid + " - Group2", Crashlytics.userIdentifier);
            // The photo is saved off the main thread, so the test polls up to 5 s for the file to
            // fill.
            for (int i = 0; i < 500 && stored.length() < photo.length; i++) {
                Thread.sleep(10);
            }
            assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
        } finally {
            ShadowLoginManager.photoPath = "";
            server.stop(0);
        }
    }

    @Test
    public void visitorKeepsTheUidWhenLinkingFacebook() {
        // Anonymous sign-in reports the uid with anonymous true.
        LoginManager.VisitorLogin();
        idle();
        String uid = uid();
        assertEquals(asList("visitor " + uid + " true"), Natives.calls);

        loginWithFacebook("token-visitor");
        // Linking Facebook to the visitor keeps the same uid and the user stops being anonymous.
        LoginManager.FirebaseLogin(true);
        idle();
        assertEquals("firebase " + uid + " null ", Natives.calls.get(1));
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());

        assertTrue(LoginManager.FirebaseLogout());
        assertFalse(LoginManager.IsFirbaseLoggedin());
    }

    @Test
    public void refusedSignInReportsEmptyUser() {
        // With an empty token sign-in fails, and native gets empty uid, name and photo.
        loginWithFacebook("");
        LoginManager.FIRAuthLogin();
        idle();
        assertEquals(asList("firebase   "), Natives.calls);
    }
}
