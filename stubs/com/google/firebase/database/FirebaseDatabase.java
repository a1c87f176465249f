// Stand-in for the Firebase Realtime Database client: the "server" is an in-memory tree in this
// process. All state (tree, listeners, push ids) lives in the singleton; nulling `instance` resets it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static final Object UNSET = new Object();

    private Object root = ValueMapper.toTree(Collections.singletonMap("key_seed",
            Collections.singletonMap("seed_value", 4096)));
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, ValueMapper.segments(path));
    }

    // Zero-padded counter, so keys sort in creation order.
    String pushKey() {
        // Counter-based keys; real push ids mix a timestamp with random characters, so only the
        // creation order carries over.
        return String.format(Locale.US, "-K%012d", ++pushCount);
    }

    DataSnapshot snapshot(List<String> path) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), ValueMapper.at(root, path));
    }

    void write(List<String> path, Object value) {
        Object old = root;
        root = ValueMapper.with(root, path, 0, value);
        for (Registration r : registrations) r.deliver(ValueMapper.at(old, r.path), ValueMapper.at(root, r.path));
    }

    /**
     * Nothing here ever calls onCancelled; the real client cancels a listener when security rules
     * deny the read.
     */
    void listen(List<String> path, Object listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        r.deliver(UNSET, ValueMapper.at(root, path));
    }

    void unlisten(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Map<String, Object> children(Object value) {
        return value instanceof Map ? ValueMapper.map(value) : Collections.emptyMap();
    }

    private static class Registration {
        final List<String> path;
        final Object listener;
        boolean active = true;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }

        // Posts the events that turn `old` into `now` (everything when old is UNSET).
        void deliver(Object old, Object now) {
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), now);
                if (!Objects.equals(old, now)) post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> before = children(old), after = children(now);
            for (Map.Entry<String, Object> e : before.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                if (!after.containsKey(e.getKey())) post(() -> l.onChildRemoved(snapshot));
            }
            String prev = null;
            for (Map.Entry<String, Object> e : after.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                String prevName = prev;
                Object was = before.get(e.getKey());
                if (was == null) post(() -> l.onChildAdded(snapshot, prevName));
                else if (!was.equals(e.getValue())) post(() -> l.onChildChanged(snapshot, prevName));
                prev = e.getKey();
            }
        }

        private void post(Runnable runnable) {
            FirebaseDatabase.post(() -> {
                if (active) runnable.run();
            });
        }
    }
}
