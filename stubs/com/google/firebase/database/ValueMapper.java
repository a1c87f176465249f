// Part of the Firebase Realtime Database stand-in: paths, the value tree (String, Long, Double,
// Boolean, key-sorted Map; never changed in place) and mapping objects to and from it.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns objects into a value tree of Strings, Longs, Doubles, Booleans and key-sorted maps, and
 * turns trees back into beans. Path helpers read the tree and copy it with one value replaced.
 */
final class ValueMapper {

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segments.add(s);
        return segments;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? map(node).get(key) : null;
        return node;
    }

    // A copy of node with value at path; maps left empty vanish (null).
    static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>(map(node)) : new TreeMap<>();
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Double) return o;
        if (o instanceof Float) return ((Float) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        Map<String, Object> tree = new TreeMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(tree, String.valueOf(e.getKey()), e.getValue());
        } else {
            // Only getters are read here, so a public field without a getter is dropped, unlike
            // the Firebase client, which also serializes public fields.
            for (Method m : o.getClass().getMethods()) {
                String name = property(m);
                if (name != null) put(tree, name, invoke(m, o));
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void put(Map<String, Object> tree, String key, Object value) {
        Object v = toTree(value);
        if (v != null) tree.put(key, v);
    }

    // The property a public getter (getX / isX) reads, or null.
    private static String property(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() > 0
                || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class)) return null;
        String name = m.getName();
        Class<?> type = m.getReturnType();
        if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Object invoke(Method m, Object o) {
        try {
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        try {
            return (T) convert(value, type);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map " + value + " to " + type, e);
        }
    }

    private static Object convert(Object value, Class<?> type) throws ReflectiveOperationException {
        if (value == null || type == Object.class || type == Map.class) return value;
        if (type == String.class) return (String) value;
        if (type == Boolean.class || type == boolean.class) return (Boolean) value;
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Map.Entry<String, Object> e : map(value).entrySet()) fill(bean, e.getKey(), e.getValue());
        return bean;
    }

    // Through the setter setX if there is one, else the field of that name; unknown keys are ignored.
    private static void fill(Object bean, String key, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                m.invoke(bean, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
        // Non-public fields are filled too, unlike the Firebase client, which sets only through
        // public setters and public fields.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                field.set(bean, convert(value, field.getType()));
                return;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
    }
}
