// Stand-in for the Realtime Database client's DatabaseReference: a path into the in-memory server
// of FirebaseDatabase. Writes apply at once; listeners and transaction results arrive on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(ValueMapper.segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Returns void; the real client returns a Task<Void>.
     */
    public void setValue(Object value) {
        database.write(path, ValueMapper.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = database.snapshot(path);
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }

    /**
     * fireLocalEvents is ignored and onComplete always reports committed with no error, unlike the
     * real client, which reports an aborted transaction as not committed.
     */
    public void runTransaction(Transaction.Handler handler, boolean fireLocalEvents) {
        Transaction.Result result = handler.doTransaction(new MutableData(database.snapshot(path).getValue()));
        database.write(path, result.data.getValue());
        DataSnapshot snapshot = database.snapshot(path);
        FirebaseDatabase.post(() -> handler.onComplete(null, true, snapshot));
    }
}
