/* Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final boolean filtered;
    private final Object equalTo;

    Query(FirebaseDatabase database, String path, String orderByChild, boolean filtered, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, filtered, equalTo);
    }

    /**
     * Only a String overload here, unlike the Firebase client, which also takes numbers and
     * booleans; a String never equals a stored Long or Boolean, so such children never match.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, true, value);
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, null);
        return listener;
    }

    /** Tells listener of the current data once, then removes it. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                removeEventListener(this);
                listener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                removeEventListener(this);
                listener.onCancelled(databaseError);
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes the listener from every query it was added to, not only from this one as the
        // Firebase client does.
        database.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener);
    }

    /** This query's data in root: the node itself, or its matching children in query order. */
    Object read(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        if (orderByChild == null || !(node instanceof Map)) {
            return orderByChild == null ? node : null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            if (!filtered || Objects.equals(FirebaseDatabase.get(entry.getValue(), orderByChild), equalTo)) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = FirebaseDatabase.VALUE_ORDER.compare(FirebaseDatabase.get(a.getValue(), orderByChild), FirebaseDatabase.get(b.getValue(), orderByChild));
                return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> matches = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            matches.put(entry.getKey(), entry.getValue());
        }
        return matches.isEmpty() ? null : matches;
    }
}
