/*
 * Exercises DatabaseManager against Firebase Realtime Database and Remote Config, with the shadow
 * turning each native completion callback into an entry on Natives.calls. Results arrive as tasks
 * on the main looper, so tests run idle() before reading them; listen and read let a test inspect
 * stored values directly. Writes made with the notify flag false report nothing, which keeps the
 * expected lists short.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DatabaseTest.ShadowDatabaseManager.class)
public class DatabaseTest {
    /**
     * The two check methods record their argument and answer true, so the loaded value is always
     * accepted.
     */
    @Implements(DatabaseManager.class)
    public static class ShadowDatabaseManager {
        @Implementation protected static void LoadUserDataComplete(boolean ok) { Natives.record("load", ok); }
        @Implementation protected static void PushUserDataComplete(boolean ok) { Natives.record("push", ok); }
        @Implementation protected static void SetUserDataComplete(boolean ok) { Natives.record("set", ok); }
        @Implementation protected static void RemoveUserDataComplete(boolean ok) { Natives.record("remove", ok); }
        @Implementation protected static void CheckUserComplete(int state) { Natives.record("user", state); }
        @Implementation protected static void CheckDatabaseConnectComplete(boolean ok) { Natives.record("connected", ok); }
        @Implementation protected static boolean HandleLoadUserStringDataValueCheck(String data) { Natives.record("checkString", data); return true; }
        @Implementation protected static boolean HandleLoadUserIntDataValueCheck(int data) { Natives.record("checkInt", data); return true; }
        @Implementation protected static void HandleLoadUserStringDataValueSet(String data) { Natives.record("string", data); }
        @Implementation protected static void HandleLoadUserIntDataValueSet(int data) { Natives.record("int", data); }
        @Implementation protected static void CheckUserGroupComplete(String name) { Natives.record("group", name); }
        @Implementation protected static void FindValidGroupComplete(String name) { Natives.record("valid", name); }
        @Implementation protected static void FetchRemoteConfigComplete(boolean ok) { Natives.record("fetched", ok); }
    }

    /**
     * The group data and heartbeat live in a separate database instance under this address, not
     * the default one used for user records.
     */
    private static final String GROUP_URL = "https://your-project-id.firebaseio.com/";

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Natives.calls.clear();
    }

    /**
     * Runs every task queued on the main looper, which is where database and config callbacks are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Object> listen(DatabaseReference ref) {
        List<Object> values = new ArrayList<>();
        // The listener keeps every value it is sent, so the list grows with each change to the
        // node.
        ref.addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { values.add(snapshot.getValue()); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        return values;
    }

    /**
     * Returns the newest value after the looper is drained.
     */
    private static Object read(DatabaseReference ref) {
        List<Object> values = listen(ref);
        idle();
        return values.get(values.size() - 1);
    }

    @Test
    public void connectionIsReported() {
        DatabaseManager.CheckDatabaseConnect();
        idle();
        assertEquals(asList("connected true"), Natives.calls);
    }

    @Test
    public void remoteConfigIsFetchedAndRead() {
        FirebaseRemoteConfig.PUBLISHED.putAll(Map.of("title", "Chef", "lives", "5", "hard", "true", "speed", "1.5"));
        DatabaseManager.InitRemoteConfig(true);
        // Before a fetch nothing is active, so even a published key reads as empty.
        assertEquals("", DatabaseManager.GetRemoteConfigString("title"));
        DatabaseManager.FetchRemoteConfig();
        idle();

        assertEquals(asList("fetched true"), Natives.calls);
        assertEquals("Chef", DatabaseManager.GetRemoteConfigString("title"));
        assertEquals(5, DatabaseManager.GetRemoteConfigInt("lives"));
        assertTrue(DatabaseManager.GetRemoteConfigBool("hard"));
        assertEquals(1.5f, DatabaseManager.GetRemoteConfigFloat("speed"), 0);
        assertTrue(DatabaseManager.ExsitRemoteConfig("title"));
        assertFalse(DatabaseManager.ExsitRemoteConfig("missing"));
        // A missing key gives "", 0, false and 0f instead of failing.
        assertEquals("", DatabaseManager.GetRemoteConfigString("missing"));
        assertEquals(0, DatabaseManager.GetRemoteConfigInt("missing"));
        assertFalse(DatabaseManager.GetRemoteConfigBool("missing"));
        assertEquals(0f, DatabaseManager.GetRemoteConfigFloat("missing"), 0);
    }

    @Test
    public void groupsAreFoundAndJoined() {
        DatabaseReference info = FirebaseDatabase.getInstance(GROUP_URL).getReference("GroupsInfo");
        // Three groups with one member each, with Info saying the last group is 3 and that group 3
        // is not full.
        info.child("Groups").setValue(Map.of("Group1", Map.of("u1", true), "Group2", Map.of("u2", true), "Group3", Map.of("u3", true)));
        info.child("Info").setValue(Map.of("LastGroup", 3, "FullGroup3", false));

        DatabaseManager.CheckUserGroup("u2");
        idle();
        DatabaseManager.CheckUserGroup("nobody");
        idle();
        // The first search finds group 3 open; once it is marked full with a member limit of 1,
        // the next search names the group after it, Group4.
        DatabaseManager.FindValidGroup();
        idle();
        info.child("Info").setValue(Map.of("LastGroup", 3, "FullGroup3", true, "GroupMemberMax", 1));
        DatabaseManager.FindValidGroup();
        idle();
        assertEquals(asList("group Group2", "group ", "valid Group3", "valid Group4"), Natives.calls);

        // Joining stores the group in database_group_ and writes true under Groups/Group4/u4.
        DatabaseManager.SetUserGroup("u4", "Group4");
        assertEquals("Group4", DatabaseManager.database_group_);
        assertEquals(true, read(info.child("Groups/Group4/u4")));
    }

    @Test
    public void heartAlternatesBetweenOneAndTwo() {
        List<Object> beats = listen(FirebaseDatabase.getInstance(GROUP_URL).getReference("Heart"));
        // After seven looper tasks the heartbeat is expected to have written 1, 2, 1 last,
        // swapping between the two values on each beat.
        DatabaseManager.KeepHeart(1);
        for (int task = 0; task < 7; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(asList(1L, 2L, 1L), beats.subList(beats.size() - 3, beats.size()));
    }

    @Test
    public void userIsCheckedAndRemoved() {
        // Written with notify false, so no "set" entry; CheckUser then reports 0 for an existing
        // user and 1 once it is removed.
        DatabaseManager.SetUserStringData("", "gone", "name", "Kim", false);
        DatabaseManager.CheckUser("", "gone");
        idle();
        DatabaseManager.RemoveUserData("", "gone", true);
        idle();
        DatabaseManager.CheckUser("", "gone");
        idle();
        assertEquals(asList("user 0", "remove true", "user 1"), Natives.calls);
    }

    @Test
    public void userDataIsWrittenLoadedAndErased() {
        // Only the first write asks for notice, giving the one "set true".
        DatabaseManager.SetUserStringData("", "cook", "name", "Ana", true);
        DatabaseManager.SetUserIntData("", "cook", "coins", 42, false);
        DatabaseManager.SetUserBoolData("", "cook", "vip", true, false);
        DatabaseManager.SetUserStringData("", "cook", "blank", "", false);
        DatabaseManager.LoadUserData("", "cook");
        idle();
        DatabaseManager.HandleLoadUserStringData("name");
        DatabaseManager.HandleLoadUserIntData("coins");
        assertTrue(DatabaseManager.CheckLoadUserStringData("name"));
        assertTrue(DatabaseManager.CheckLoadUserIntData("coins"));
        // An empty string, a missing key and an int read of a string key are all expected to reach
        // native with nothing.
        DatabaseManager.HandleLoadUserStringData("blank");
        DatabaseManager.HandleLoadUserStringData("missing");
        DatabaseManager.HandleLoadUserIntData("name");
        assertEquals(asList("set true", "load true", "string Ana", "int 42", "checkString Ana", "checkInt 42"), Natives.calls);

        DatabaseManager.EraseUserData("", "cook", "name");
        // Erasing drops only the name child; the int reads back as a Long because that is how the
        // database returns whole numbers.
        assertEquals(Map.of("coins", 42L, "vip", true, "blank", ""), read(FirebaseDatabase.getInstance().getReference("users/cook")));
    }

    @Test
    public void pushWritesOnlyItsKeys() {
        DatabaseManager.SetUserStringData("", "chef", "keep", "me", false);
        // Children gathered between start and end are written as one merge, so "keep" stays; the
        // empty second push reports nothing, leaving a single "push true".
        DatabaseManager.PushUserDataStart();
        DatabaseManager.PushUserDataChild("coins", 5);
        DatabaseManager.PushUserDataChild("title", "Sous");
        DatabaseManager.PushUserDataEnd("", "chef", true);
        idle();
        DatabaseManager.PushUserDataStart();
        DatabaseManager.PushUserDataEnd("", "chef", true);
        idle();

        assertEquals(asList("push true"), Natives.calls);
        assertEquals(Map.of("keep", "me", "coins", 5L, "title", "Sous"), read(FirebaseDatabase.getInstance().getReference("users/chef")));
    }
}
