/*
 * Replacement for a Firebase Realtime Database reference: a path in one database's in-memory
 * tree. Writes apply at once; their results and the read listeners arrive on the main looper.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        // Keys are not checked here, while the real client rejects a key holding '#', '$', '[' or
        // ']'.
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonList(path), Collections.singletonList(value));
        // The task is already complete and never fails, while the real client's task waits for the
        // server and fails when a rule denies the write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        removeValue();
        complete(listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<List<String>>();
        List<Object> values = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            paths.add(child(entry.getKey()).path);
            values.add(entry.getValue());
        }
        database.write(paths, values);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        complete(listener);
    }

    /** The in-memory tree is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(DatabaseReference.this, database.read(path)));
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(this, listener);
        return listener;
    }

    private void complete(final CompletionListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }
}
