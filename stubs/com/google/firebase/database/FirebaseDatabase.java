/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: a small working
 * database held in memory, one tree for the process. Values are stored as Long, Double, String,
 * Boolean or maps of children; each write replaces the maps along its path, so a snapshot never
 * changes after it is taken. Listeners get their events posted to the main thread after the call
 * that caused them returns, a new listener first getting the current data, a removed one nothing
 * more.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Object root;
    private long pushCount;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Only the URL's path counts: this process holds the one database there is. */
    public DatabaseReference getReferenceFromUrl(String url) {
        return getReference().child(URI.create(url).getPath());
    }

    /** A push key: 8 characters of time, then 12 of a counter, so keys sort in creation order. */
    synchronized String pushKey() {
        long time = System.currentTimeMillis();
        long count = ++pushCount;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
        }
        for (int i = 19; i >= 8; i--, count /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (count % 64));
        }
        return new String(key);
    }

    synchronized void write(String path, Object value) {
        root = with(root, keys(path), 0, toData(value));
        for (Registration registration : registrations) {
            registration.update(registration.query.read(root));
        }
    }

    synchronized void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration registration = new Registration(query, valueListener, childListener);
        registrations.add(registration);
        registration.update(query.read(root));
    }

    synchronized void removeListener(Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).valueListener == listener || registrations.get(i).childListener == listener) {
                registrations.remove(i).removed = true;
            }
        }
    }

    static String[] keys(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static Object get(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with the value at keys[i..] replaced; empty maps are dropped. */
    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys[i]);
        } else {
            copy.put(keys[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Turns what setValue is given into stored data: an object writes its public fields by name. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(entry.getKey()), toData(entry.getValue()));
                }
            } else {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        map.put(field.getName(), toData(field.get(value)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Cannot write " + value.getClass().getName());
        }
        map.values().removeAll(Collections.singleton(null));
        return map.isEmpty() ? null : map;
    }

    /** The real client's order of values: null, false, true, numbers, strings, then children. */
    static final Comparator<Object> VALUE_ORDER = new Comparator<Object>() {
        @Override
        public int compare(Object a, Object b) {
            int rank = Integer.compare(rank(a), rank(b));
            if (rank != 0 || a == null || a instanceof Map) {
                return rank;
            }
            if (a instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return ((Comparable<Object>) a).compareTo(b);
        }

        private int rank(Object value) {
            if (value == null) return 0;
            if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
            if (value instanceof Number) return 3;
            if (value instanceof String) return 4;
            return 5;
        }
    };

    /** One listener on one query, with the data it was last told of. */
    private static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean told, removed;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void update(final Object data) {
            if (told && Objects.equals(data, last)) {
                return;
            }
            final Map<String, Object> before = told && last instanceof Map ? (Map<String, Object>) last : Collections.<String, Object>emptyMap();
            final Map<String, Object> after = data instanceof Map ? (Map<String, Object>) data : Collections.<String, Object>emptyMap();
            told = true;
            last = data;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (removed) {
                        return;
                    }
                    if (valueListener != null) {
                        valueListener.onDataChange(new DataSnapshot(query.getRef(), data));
                    } else {
                        tellChildren(before, after);
                    }
                }
            });
        }

        private void tellChildren(Map<String, Object> before, Map<String, Object> after) {
            DatabaseReference ref = query.getRef();
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                String key = entry.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
                if (!before.containsKey(key)) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(before.get(key), entry.getValue())) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = key;
            }
        }
    }
}
