// Stand-in for the Realtime Database client's MutableData: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    public void setValue(Object value) {
        this.value = ValueMapper.toTree(value);
    }
}
