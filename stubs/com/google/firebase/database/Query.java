// Stand-in for Firebase Realtime Database Query (in-process tree); not the real SDK.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private static final String KEY = "$key";
    final String path;
    private String orderBy;
    private Object start, end;
    private int limit;
    private boolean query;

    Query(String path) {
        this.path = path;
    }

    private Query with(String orderBy, Object start, Object end, int limit) {
        Query q = new Query(path);
        // A second orderBy call (or a second bound) silently replaces the earlier one here,
        // whereas the SDK throws IllegalArgumentException.
        q.orderBy = orderBy != null ? orderBy : this.orderBy;
        q.start = start != null ? start : this.start;
        q.end = end != null ? end : this.end;
        q.limit = limit != 0 ? limit : this.limit;
        q.query = true;
        return q;
    }

    public Query orderByChild(String child) {
        return with(child, null, null, 0);
    }

    public Query orderByKey() {
        return with(KEY, null, null, 0);
    }

    public Query equalTo(String value) {
        return with(null, value, value, 0);
    }

    public Query equalTo(double value) {
        return with(null, value, value, 0);
    }

    public Query startAt(String value) {
        return with(null, value, null, 0);
    }

    public Query endAt(String value) {
        return with(null, null, value, 0);
    }

    public Query limitToLast(int limit) {
        return with(null, null, null, limit);
    }

    /**
     * Empty body: nothing is kept in sync, unlike the SDK, which keeps this location cached
     * locally.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    /** This query's result: a copy of the node, or its children in query order. */
    @SuppressWarnings("unchecked")
    Object result() {
        Object node = FirebaseDatabase.read(path);
        if (!query) return FirebaseDatabase.copy(node);
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> list = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Collections.sort(list, (a, b) -> {
            int c = FirebaseDatabase.compare(value(a), value(b));
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) {
            Object v = value(e);
            if ((start == null || FirebaseDatabase.compare(v, start) >= 0)
                    && (end == null || FirebaseDatabase.compare(v, end) <= 0)) {
                r.put(e.getKey(), FirebaseDatabase.copy(e.getValue()));
            }
        }
        Iterator<String> it = r.keySet().iterator();
        for (int n = r.size() - limit; limit > 0 && n > 0; n--) {
            it.next();
            it.remove();
        }
        return r.isEmpty() ? null : r;
    }

    /** The value ordered and filtered on: the key, a child, or with no order the priority (never set here). */
    private Object value(Map.Entry<String, Object> e) {
        // Keys always compare as strings here, so "10" sorts before "9"; the SDK sorts
        // integer-like keys numerically ahead of other keys.
        return KEY.equals(orderBy) ? e.getKey() : orderBy == null ? null : FirebaseDatabase.get(e.getValue(), orderBy);
    }
}
