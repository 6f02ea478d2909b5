/*
 * Working in-memory replacement for the Firebase Realtime Database client and its server (the
 * server can't be had here): one tree per database URL, always reachable (".info/connected" is
 * true). Values are kept as the real client reads them back: whole numbers as Long, other
 * numbers as Double, booleans, strings, and nodes as maps; null or an empty node deletes. Value
 * listeners hear at once and after each change of their path, on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final String DEFAULT_URL = "(default)";
    private static final Map<String, FirebaseDatabase> instances = new HashMap<String, FirebaseDatabase>();

    private Object root;
    private final List<Registration> registrations = new ArrayList<Registration>();

    private static class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        Object last;

        Registration(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
        root = put(null, Arrays.asList(".info", "connected"), 0, Boolean.TRUE);
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = instances.get(url);
        if (db == null) {
            db = new FirebaseDatabase();
            instances.put(url, db);
        }
        return db;
    }

    /** The in-memory tree outlives no process, so there is no disk cache to turn on. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Writes each path's value, then tells the listeners whose value changed. */
    synchronized void write(List<List<String>> paths, List<Object> values) {
        for (int i = 0; i < paths.size(); i++) {
            root = put(root, paths.get(i), 0, normalize(values.get(i)));
        }
        for (Registration registration : registrations) {
            deliverIfChanged(registration);
        }
    }

    synchronized void addValueEventListener(DatabaseReference ref, ValueEventListener listener) {
        Registration registration = new Registration(ref, listener);
        registrations.add(registration);
        registration.last = new Object();
        deliverIfChanged(registration);
    }

    private void deliverIfChanged(Registration registration) {
        Object value = read(registration.ref.path);
        if (value == null ? registration.last == null : value.equals(registration.last)) {
            return;
        }
        registration.last = value;
        final DataSnapshot snapshot = new DataSnapshot(registration.ref, value);
        final ValueEventListener listener = registration.listener;
        post(new Runnable() {
            @Override
            public void run() {
                // Only onDataChange is ever called here, while the real client calls onCancelled
                // when the server denies the read.
                listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Map) {
            Map<String, Object> node = new HashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        // Lists and plain Java objects end at this throw, while the real client accepts both: a
        // list is stored as a node keyed by index, and an object by its bean properties.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        // Nodes always read back as maps here, while the real client reads back a node whose keys
        // are mostly consecutive integers as a List.
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
