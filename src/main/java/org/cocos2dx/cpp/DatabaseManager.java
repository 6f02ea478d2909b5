/*
 * Connects native game code to Firebase Realtime Database and Remote Config through static
 * methods, and reports each asynchronous result by calling one of the native callbacks declared at
 * the end of the class. Call init first: it opens the group database, and the group-lookup methods
 * return early when it has not run. User records live under users/<uid> on the default database
 * when the group is empty, and otherwise under Groups/<group>/<uid> on the database that init
 * opens. LoadUserData caches the whole user node in user_data_, and the Handle and Check methods
 * then read that cache one key at a time. Batched writes must be called in order:
 * PushUserDataStart, then PushUserDataChild calls, then PushUserDataEnd; Remote Config likewise
 * needs InitRemoteConfig before FetchRemoteConfig and the getters.
 */
package org.cocos2dx.cpp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
    /**
     * Stays null until InitRemoteConfig runs; until then every Remote Config method does nothing
     * or returns its fallback.
     */
    static private FirebaseRemoteConfig mFirebaseRemoteConfig = null;

    /**
     * Root of the default database, created on first use by GetUserDatabaseRef for the empty
     * group.
     */
    static private DatabaseReference fir_datebase_ref_ = null;
    /**
     * Root of the database opened with an explicit URL; both init and GetUserDatabaseRef create
     * it, and the group methods and KeepHeart depend on it.
     */
    static private DatabaseReference fir_datebase_group_ref_ = null;

    /**
     * Records that persistence has been set, so setPersistenceEnabled runs at most once per
     * process. Firebase accepts that call only before the instance is otherwise used.
     */
    static private boolean is_database_handle_persistence_ = false;
    /**
     * Set only after the connection listener is attached, so repeated CheckDatabaseConnect calls
     * do not stack more listeners.
     */
    static private boolean is_add_connect_listener = false;

    /**
     * Set to empty by the first init and to the chosen group by SetUserGroup.
     */
    static public String database_group_ = "";

    //for initial
    public static void init()
    {
        // Only the first call does any work, so later calls do not reset database_group_ or touch
        // persistence again.
        if(fir_datebase_group_ref_ == null) {
            FirebaseDatabase db = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/");
            if (!is_database_handle_persistence_) {
                db.setPersistenceEnabled(true);
                is_database_handle_persistence_ = true;
            }
            fir_datebase_group_ref_ = db.getReference();
            database_group_ = "";
        }
    }

    // For Database check connect
    public static void CheckDatabaseConnect()
    {
        if (is_add_connect_listener) return;
        // The special .info/connected path holds a boolean that flips as the client connects to
        // the default database and disconnects from it.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        if(connectedRef != null) {
            // The listener stays attached and fires on every change of connection state, so later
            // calls add no other listener.
            connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        Log.d("Cooking Hit", "-----java-------CheckDatabaseConnect-----connected");
                        CheckDatabaseConnectComplete(true);
                    } else {
                        Log.d("Cooking Hit", "-----java-------CheckDatabaseConnect-----not connected");
                        CheckDatabaseConnectComplete(false);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.d("Cooking Hit", "-----java--------CheckDatabaseConnect-----Listener was cancelled");
                }
            });

            is_add_connect_listener = true;
        }
        else
        {
            CheckDatabaseConnectComplete(false);
        }
    }

    /**
     * Only the first call applies settings; a later call with a different developer-mode flag has
     * no effect.
     */
    public static void InitRemoteConfig(boolean is_developer_mode) {
        if(mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(is_developer_mode)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
        }
    }

    public static void FetchRemoteConfig() {
        if(mFirebaseRemoteConfig != null) {
            // The fetch cache age is in seconds, so fetched values are reused for up to an hour
            // before the server is asked again.
            long cacheExpiration = 3600;

            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                // In developer mode a zero cache age makes every fetch go to the server.
                cacheExpiration = 0;
            }

            mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(AppActivity._activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values only become visible to getValue after activation, so
                            // the native callback runs after it.
                            mFirebaseRemoteConfig.activateFetched();
                            FetchRemoteConfigComplete(true);
                        } else {
                            FetchRemoteConfigComplete(false);
                        }
                    }
                });
        }
    }

    /**
     * A static source means the key has neither a fetched nor a default value. This returns true
     * only when some real value exists, even when that value is an empty string.
     */
    public static boolean ExsitRemoteConfig(String key) {
        if(mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue obj = mFirebaseRemoteConfig.getValue(key);
            if (obj != null && obj.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return true;
            }
        }
        return false;
    }

    public static String GetRemoteConfigString(String key) {
        if(mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue obj = mFirebaseRemoteConfig.getValue(key);
            if (obj != null && obj.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return obj.asString();
            }
        }
        return "";
    }

    /**
     * Narrows the long to an int, so values outside int range wrap; for example 4294967297 becomes
     * 1. An absent key gives 0.
     */
    public static int GetRemoteConfigInt(String key) {
        if(mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue obj = mFirebaseRemoteConfig.getValue(key);
            if (obj != null && obj.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return (int)(obj.asLong());
            }
        }
        return 0;
    }

    public static boolean GetRemoteConfigBool(String key) {
        if(mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue obj = mFirebaseRemoteConfig.getValue(key);
            if (obj != null && obj.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return obj.asBoolean();
            }
        }
        return false;
    }

    /**
     * Narrows the double to a float, so precision can be lost; an absent key gives 0.
     */
    public static float GetRemoteConfigFloat(String key) {
        if(mFirebaseRemoteConfig != null) {
            FirebaseRemoteConfigValue obj = mFirebaseRemoteConfig.getValue(key);
            if (obj != null && obj.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return (float)(obj.asDouble());
            }
        }
        return 0;
    }

    // For Datebase
    // --------------------------------------------------------------------------------
    static public DatabaseReference GetUserDatabaseRef(String group)
    {
        // An empty group selects the default database and its users node. Any other name selects
        // Groups/<name> on the database opened by init, and that reference is created here if init
        // has not run.
        if(group.equals("")) {
            if (fir_datebase_ref_ == null) {
                FirebaseDatabase db = FirebaseDatabase.getInstance();
                fir_datebase_ref_ = db.getReference();
            }
            return fir_datebase_ref_.child("users");
        }
        else
        {
            if(fir_datebase_group_ref_ == null)
            {
                FirebaseDatabase db = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/");
                fir_datebase_group_ref_ = db.getReference();
            }
            return fir_datebase_group_ref_.child("Groups").child(group);
        }
    }

    /**
     * Returns the child only when it is stored as a string; a number or a missing child yields
     * defaultvalue.
     */
    static public String GetDataSnapshotString(DataSnapshot snapshot, String key, String defaultvalue)
    {
        DataSnapshot obj = snapshot.child(key);

        if(obj != null)
        {
            Object value = obj.getValue();
            if(value instanceof String) {
                return (String) value;
            }
        }

        return defaultvalue;
    }

    /**
     * Firebase reads whole numbers back as Long, so an integer child works here, but a fractional
     * number such as 1.5 is a Double and yields defaultvalue.
     */
    static public long GetDataSnapshotLong(DataSnapshot snapshot, String key, long defaultvalue)
    {
        DataSnapshot obj = snapshot.child(key);
        if(obj != null)
        {
            Object value = obj.getValue();
            if(value instanceof Long)
                return (long)value;
        }

        return defaultvalue;
    }

    /**
     * Only a stored boolean counts; a child that holds the string "true" still yields
     * defaultvalue.
     */
    static Boolean GetDataSnapshotBool(DataSnapshot snapshot, String key, boolean defaultvalue)
    {
        DataSnapshot obj = snapshot.child(key);
        if(obj != null)
        {
            Object value = obj.getValue();
            if(value instanceof Boolean)
                return (boolean)value;
        }

        return defaultvalue;
    }

    //for find group--------------------------------------------------------------------------------
    static public void CheckUserGroup(final String uid)
    {
        if(fir_datebase_group_ref_ == null)
            return;

        Log.d("Cooking Hit", "-----java--------CheckUserGroup-----uid: " + uid);

        // The number of children under GroupsInfo/Groups is taken as the group count. The search
        // therefore assumes the groups are named Group1 up to GroupN.
        fir_datebase_group_ref_.child("GroupsInfo").child("Groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long child_count = dataSnapshot.getChildrenCount();
                if (child_count > 0){
                    Log.d("Cooking Hit", "-----java--------CheckUserGroup---onDataChange--uid: " + uid);
                    // Starts the sequential membership probe at Group1, with the child count as
                    // the last group to check.
                    CheckUserGroupList(1, (int)child_count, uid);
                }
                else
                {
                    Log.d("Cooking Hit", "-----java--------CheckUserGroup---onDataChange--null");
                    CheckUserGroupComplete("");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Cooking Hit", "-----java--------CheckUserGroup---onCancelled--null");
                CheckUserGroupComplete("");
            }
        });
    }

    /**
     * Checks one group per read and moves to the next only after the previous read has answered.
     * For example, with max 3 and the uid in Group2, Group1 is missing it, Group2 has it, and
     * CheckUserGroupComplete receives "Group2".
     */
    static public void CheckUserGroupList(final int group_num, final int max, final String uid)
    {
        if(fir_datebase_group_ref_ == null)
            return;

        final String name = "Group" + group_num;
        fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child(name).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               // Membership is the presence of GroupsInfo/Groups/<name>/<uid>, which is the flag
               // SetUserGroup writes.
               if (dataSnapshot.exists()){
                   Log.d("Cooking Hit", "-----java--------CheckUserGroup-----name: " + name);
                   CheckUserGroupComplete(name);
                }
                else
                {
                   // After GroupN is checked without a match, an empty name reports that the user
                   // belongs to no group.
                   if(group_num >= max) {
                       Log.d("Cooking Hit", "-----java--------CheckUserGroup-------null" + name);
                       CheckUserGroupComplete("");
                   }
                   else {
                       CheckUserGroupList(group_num + 1, max, uid);
                   }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read ends the whole search with an empty name; later groups are not
                // checked.
                CheckUserGroupComplete("");
                Log.d("Cooking Hit", "-----java--------CheckUserGroup---onCancelled--null" + name);
            }
        });
    }

    static public void FindValidGroup()
    {
        if(fir_datebase_group_ref_ == null)
            return;

        Log.d("Cooking Hit", "-----java--------FindValidGroup-----");

        // GroupsInfo/Info holds LastGroup, per-group FullGroup<n> flags and GroupMemberMax.
        fir_datebase_group_ref_.child("GroupsInfo").child("Info").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()){
                    // A missing LastGroup means group 1. A missing FullGroup flag counts as full,
                    // which forces the member-count scan.
                    long data_last_num = GetDataSnapshotLong(dataSnapshot, "LastGroup", 1);
                    boolean is_full = GetDataSnapshotBool(dataSnapshot, "FullGroup" + data_last_num, true);
                    if(!is_full) {
                        String name = "Group" + data_last_num;
                        FindValidGroupComplete(name);
                        Log.d("Cooking Hit", "-----java--------FindValidGroup---onDataChange--" + name);
                    }
                    else {
                        // When the last group is marked full, the scan counts members starting
                        // from that same group, with a limit of 1000 when none is stored.
                        int group_num_max = (int)(GetDataSnapshotLong(dataSnapshot, "GroupMemberMax", 1000));
                        CheckValidGroupNum((int)data_last_num, group_num_max);
                        Log.d("Cooking Hit", "-----java--------FindValidGroup---onDataChange--data_last_num: " + data_last_num);
                    }
                }
                else
                {
                    FindValidGroupComplete("");
                    Log.d("Cooking Hit", "-----java--------FindValidGroup---onDataChange--null");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FindValidGroupComplete("");
                Log.d("Cooking Hit", "-----java--------FindValidGroup---onCancelled");
            }
        });
    }

    /**
     * Returns the first group, from check_group_num upward, whose member count is below max. A
     * group that does not exist has zero children, so the scan stops there. For example, with max
     * 1000 and Group3 holding 1000 members, Group4 is read next; if it is absent, its count is 0
     * and "Group4" is returned.
     */
    static public void CheckValidGroupNum(final int check_group_num, final int max)
    {
        if(fir_datebase_group_ref_ == null)
            return;

        fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child("Group" + check_group_num).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long child_count = dataSnapshot.getChildrenCount();
                if (child_count < max)
                {
                    FindValidGroupComplete("Group" + check_group_num);
                }
                else
                {
                    // Each step waits for the previous read, so the scan moves up one group per
                    // round trip until it finds room.
                    CheckValidGroupNum(check_group_num + 1, max);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FindValidGroupComplete("");
            }
        });
    }

    /**
     * Writes only the membership flag that CheckUserGroupList looks for. It changes neither
     * LastGroup nor the FullGroup flags, and it reports no completion.
     */
    static public void SetUserGroup(String uid, String group)
    {
        if(fir_datebase_group_ref_ == null)
            return;

        database_group_ = group;

        Log.d("Cooking Hit", "-----java-----SetUserGroup----------uid: " + uid + ", group:" + database_group_);

        // The value true only marks presence; member counts come from the number of such children.
        fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child(group).child(uid).setValue(true);
    }

    /**
     * Needs fir_datebase_group_ref_ to be set. Each successful write starts the next one with the
     * other value (1, 2, 1, and so on), so the Heart node keeps changing; a failed write is
     * retried with the same value.
     */
    public static void KeepHeart(final int value)
    {
        Log.d("Cooking Hit", "-----java-------KeepHeart-----value: " + value);

        fir_datebase_group_ref_.child("Heart").setValue(value).
            addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if(value == 1)
                        KeepHeart(2);
                    else
                        KeepHeart(1);
                }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
               KeepHeart(value);
            }
        });
    }
    //--------------------------------------------------------------------------------

    static public void RemoveUserData(String group, final String uid, boolean is_trigger)
    {
        // keepSynced(false) stops keeping this node cached before it is deleted. The trigger flag
        // decides whether RemoveUserDataComplete reports the outcome.
        DatabaseReference data_ref = GetUserDatabaseRef(group).child(uid);
        if(is_trigger) {
            data_ref.keepSynced(false);
            data_ref.removeValue(new DatabaseReference.CompletionListener() {
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error == null) {
                        Log.d("Cooking Hit", "-----java-----RemoveUserData----Listener----true");
                        RemoveUserDataComplete(true);
                    } else {
                        Log.d("Cooking Hit", "-----java-----RemoveUserData----Listener----false");
                        RemoveUserDataComplete(false);
                    }
                }
            });
        }else
        {
            Log.d("Cooking Hit", "-----java-----RemoveUserData--------true");
            // Without the trigger, the removal is started and nothing is reported back.
            data_ref.keepSynced(false);
            data_ref.removeValue();
        }
    }

    /**
     * Whole user node from the latest LoadUserData, keyed by field name. It is null before the
     * first load, while a load is pending and when the node does not exist.
     */
    static private Map<String, Object> user_data_ = null;

    static public String GetUserData(String group, String uid, final String key)
    {
        return "";
    }

    /**
     * Reports through CheckUserComplete: 0 when the user node exists, 1 when it is absent and 2
     * when the read is cancelled.
     */
    static public void CheckUser(String group, String uid)
    {
        DatabaseReference data_ref = GetUserDatabaseRef(group).child(uid);

        data_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists()){
                    Log.d("Cooking Hit", "-----java--------CheckUser-----exists");

                    CheckUserComplete(0);
                }
                else
                {
                    Log.d("Cooking Hit", "-----java--------CheckUser-----no exists");
                    CheckUserComplete(1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Cooking Hit", "-----java--------CheckUser-----Listener was cancelled");
                CheckUserComplete(2);
            }
        });

        // Runs right after the listener is registered, before the result arrives.
        Log.d("Cooking Hit", "-----java--------CheckUser-----uid" + uid);
    }

    static public void LoadUserData(String group, final String uid)
    {
        // Dropping the old cache first means the Handle and Check methods see no data until this
        // load answers.
        if(user_data_ != null)
            user_data_.clear();

        user_data_ = null;

        Log.d("Cooking Hit", "-----java-----LoadUserData-----uid-----" + uid);

        ValueEventListener data_listener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot data) {

                Log.d("Cooking Hit", "-----java-----LoadUserData-----onDataChange-----");

                // A missing node gives null here, yet the load is still reported as successful;
                // later lookups then find nothing.
                user_data_ = (Map<String, Object>) data.getValue();

                LoadUserDataComplete(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("Cooking Hit", "-----java-----LoadUserData-----onCancelled-----" + databaseError.toException());
                LoadUserDataComplete(false);
            }
        };

        DatabaseReference data_ref = GetUserDatabaseRef(group).child(uid);
        data_ref.addListenerForSingleValueEvent(data_listener);
    }

    /**
     * Passes the value on only when the key is present and holds a non-empty string; in every
     * other case nothing is called.
     */
    static public void HandleLoadUserStringData(String key)
    {
        if(user_data_ != null && !"".equals(key)){
            if(user_data_.containsKey(key)) {
                Object data = user_data_.get(key);
                if (data instanceof String) {
                    String data_str = (String)data;
                    if(!data_str.isEmpty())
                        HandleLoadUserStringDataValueSet(data_str);
                }
            }
        }
    }

    static public void HandleLoadUserIntData(String key)
    {
        if(user_data_ != null && !"".equals(key)){
            if(user_data_.containsKey(key)) {
                Object data = user_data_.get(key);
                if (data instanceof Long) {
                    // Stored integers arrive as Long and are narrowed to int before being passed,
                    // so out-of-range values wrap.
                    HandleLoadUserIntDataValueSet((int)(long)user_data_.get(key));
                }
            }
        }
    }

    /**
     * Returns the native check of a non-empty string value. A missing key, an empty string,
     * another type or an unloaded cache gives false.
     */
    static public boolean CheckLoadUserStringData(String key)
    {
        if(user_data_ != null && !"".equals(key)){
            if(user_data_.containsKey(key)) {
                Object data = user_data_.get(key);
                if (data instanceof String) {
                    String data_str = (String)data;
                    if(!data_str.isEmpty())
                        return HandleLoadUserStringDataValueCheck(data_str);
                }
            }
        }
        return false;
    }

    /**
     * Gives false unless the key holds a whole number; the Long is narrowed to int before the
     * native check.
     */
    static public boolean CheckLoadUserIntData(String key)
    {
        if(user_data_ != null && !"".equals(key)){
            if(user_data_.containsKey(key)) {
                Object data = user_data_.get(key);
                if (data instanceof Long) {
                    return HandleLoadUserIntDataValueCheck((int)(long)user_data_.get(key));
                }
            }
        }
        return false;
    }

    static public void EraseUserData(String group, String uid, String key)
    {
        DatabaseReference data_ref = GetUserDatabaseRef(group).child(uid);

        Log.d("Cooking Hit", "-----java-----EraseUserData--------key:" + key);
        // Deletes one field of the user node without any completion report, and leaves user_data_
        // unchanged.
        data_ref.child(key).removeValue();
    }

    /**
     * Writes one field under the user node. With the trigger set, success or failure is reported
     * through SetUserDataComplete, which this method shares with the int and bool versions.
     */
    static public void SetUserStringData(String group, String uid, String key, String data, boolean is_trigger)
    {
        Log.d("Cooking Hit", "-----java-----SetUserStringData----------uid: " + uid);

        DatabaseReference data_ref = GetUserDatabaseRef(group);
        if(is_trigger) {
            data_ref.child(uid).child(key).setValue(data)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    SetUserDataComplete(true);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    SetUserDataComplete(false);
                }
            });
        }
        else
        {
            data_ref.child(uid).child(key).setValue(data);
        }
    }

    /**
     * Same flow as SetUserStringData; the int is stored as a number, so it reads back as Long.
     */
    static public void SetUserIntData(String group, String uid, String key, int data, boolean is_trigger)
    {
        DatabaseReference data_ref = GetUserDatabaseRef(group);
        if(is_trigger) {
            data_ref.child(uid).child(key).setValue(data)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    SetUserDataComplete(true);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    SetUserDataComplete(false);
                }
            });
        }
        else
        {
            data_ref.child(uid).child(key).setValue(data);
        }
    }

    /**
     * Same flow as SetUserStringData, storing a boolean value.
     */
    static public void SetUserBoolData(String group, String uid, String key, boolean data, boolean is_trigger)
    {
        DatabaseReference data_ref = GetUserDatabaseRef(group);
        if(is_trigger) {
            data_ref.child(uid).child(key).setValue(data)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            SetUserDataComplete(true);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            SetUserDataComplete(false);
                        }
                    });
        }
        else
        {
            data_ref.child(uid).child(key).setValue(data);
        }
    }

    /**
     * Staging map for one batched update. Entries are collected between PushUserDataStart and
     * PushUserDataEnd.
     */
    static private Map<String, Object> push_data_ = null;
    static public void PushUserDataStart()
    {
        if(push_data_ == null)
            push_data_ = new HashMap<String, Object>();

        // Clearing here discards entries left over from an earlier batch, including a non-trigger
        // batch, which is never cleared after sending.
        push_data_.clear();

        Log.d("Cooking Hit", "-----java-----PushUserDataStart---------");
    }

    static public void PushUserDataChild(String key, int data)
    {
        // Entries added before PushUserDataStart, or under an empty key, are ignored. A repeated
        // key replaces the earlier value.
        if(push_data_ == null || "".equals(key))
            return;

        push_data_.put(key, data);
    }

    static public void PushUserDataChild(String key, String data)
    {
        if(push_data_ == null || "".equals(key))
            return;

        push_data_.put(key, data);
    }

    static public void PushUserDataEnd(String group, String uid, boolean is_trigger)
    {
        // An empty batch returns at once, and no PushUserDataComplete is called even when the
        // trigger is set.
        if(push_data_ == null || push_data_.size() <= 0)
            return;

        DatabaseReference data_ref = GetUserDatabaseRef(group).child(uid);

        if(is_trigger) {
            // updateChildren writes only the staged keys under the user node and leaves its other
            // fields in place.
            data_ref.updateChildren(push_data_, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    if (error != null) {
                        Log.d("Cooking Hit", "-----java-----PushUserDataEnd-----onComplete----false");
                        PushUserDataComplete(false);

                        // The staged entries are cleared only once the server has answered, in
                        // both the error and the success branch.
                        push_data_.clear();
                    } else {
                        Log.d("Cooking Hit", "-----java-----PushUserDataEnd----onComplete-----true");
                        PushUserDataComplete(true);

                        push_data_.clear();
                    }
                }
            });
        }else {

            // Without the trigger, the staged map keeps its entries after sending.
            data_ref.updateChildren(push_data_);
        }

        Log.d("Cooking Hit", "-----java-----PushUserDataEnd---------");
    }

    static public void CheckRankList(String group, final String uid, long limit)
    {
    }

    static public void UploadUserRankScore(String group, String uid, String name, String photo, String key, long score)
    {
    }
    //--------------------------------------------------------------------------------

    static public native boolean RankListGetPerInfo(String uid, String name, long value, long index, long total);

    /**
     * Callbacks implemented in native code; the asynchronous methods above report their results
     * through them.
     */
    static public native void LoadUserDataComplete(boolean success);
    static public native void PushUserDataComplete(boolean success);
    static public native void SetUserDataComplete(boolean success);
    static public native void RemoveUserDataComplete(boolean success);
    /**
     * Receives 0 when the user exists, 1 when the user is absent and 2 when the read is cancelled,
     * as set by CheckUser.
     */
    static public native void CheckUserComplete(int state);
    static public native void CheckDatabaseConnectComplete(boolean connected);

    static public native boolean HandleLoadUserStringDataValueCheck(String data);
    static public native boolean HandleLoadUserIntDataValueCheck(int data);
    static public native void HandleLoadUserStringDataValueSet(String data);
    static public native void HandleLoadUserIntDataValueSet(int data);

    static public native void RankListGetState(int state);
    static public native String RankListGetPhotoPath(String uid);

    /**
     * An empty name means no group was found or the read failed.
     */
    static public native void CheckUserGroupComplete(String name);
    /**
     * An empty name means GroupsInfo/Info is missing or a read was cancelled.
     */
    static public native void FindValidGroupComplete(String name);

    static public native void FetchRemoteConfigComplete(boolean is_success);
}
