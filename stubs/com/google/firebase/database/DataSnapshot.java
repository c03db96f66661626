/* Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
 * A snapshot holds data that no later write changes. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, path));
    }

    /** The children in the order of the query or, for a plain reference, of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : children().entrySet()) {
            children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return children().size();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** A Long, Double, String or Boolean, a Map of the children, or null. */
    public Object getValue() {
        return value instanceof Map ? new HashMap<>(children()) : value;
    }

    /** Fills a new valueType's public fields from the children of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T object = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                Object child = children().get(field.getName());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        child = ((Number) child).intValue();
                    } else if (type == double.class || type == Double.class) {
                        child = ((Number) child).doubleValue();
                    }
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName() + ": " + e);
        }
    }

    private Map<String, Object> children() {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
