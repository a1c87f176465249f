// Stand-in for the Realtime Database client's DataSnapshot: an immutable value of the in-memory
// tree with its key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This stub has no getRef, hasChild, getChildrenCount or getPriority, all of which the real
 * DataSnapshot provides.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> segments = ValueMapper.segments(path);
        return new DataSnapshot(segments.get(segments.size() - 1), ValueMapper.at(value, segments));
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ValueMapper.map(value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
