// Stand-in for Firebase Realtime Database (in-process tree); not the real SDK.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static Object tree;
    private static final List<Object[]> live = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Empty body: nothing is cached on disk, unlike the SDK, where this turns on local
     * persistence.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** Empties the tree and drops every listener (for tests). */
    public static synchronized void resetForTests() {
        tree = null;
        live.clear();
    }

    static synchronized Object read(String path) {
        return get(tree, path);
    }

    static Object get(Object node, String path) {
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    static Task<Void> write(String path, Map<String, ?> values) {
        List<Object[]> changed = new ArrayList<>();
        synchronized (FirebaseDatabase.class) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                tree = put(tree, (path + "/" + e.getKey()).split("/"), 0, toTree(e.getValue()));
            }
            for (Object[] l : live) {
                Object r = ((Query) l[0]).result();
                if (!Objects.equals(r, l[2])) {
                    l[2] = r;
                    changed.add(new Object[]{l[0], l[1], r});
                }
            }
        }
        for (Object[] c : changed) deliver((Query) c[0], (ValueEventListener) c[1], c[2], true);
        // The task is already complete on return, whereas the SDK completes it only once the
        // server confirms the write.
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object v) {
        while (i < segs.length && segs[i].isEmpty()) i++;
        if (i == segs.length) return v;
        Map<String, Object> m = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(m.get(segs[i]), segs, i + 1, v);
        if (child == null) m.remove(segs[i]); else m.put(segs[i], child);
        return m.isEmpty() ? null : m;
    }

    static void listen(Query q, ValueEventListener l, boolean keep) {
        Object r;
        synchronized (FirebaseDatabase.class) {
            r = q.result();
            if (keep) live.add(new Object[]{q, l, r});
        }
        deliver(q, l, r, keep);
    }

    /** Removes listener l where it listens on q's path; it is called no more. */
    static synchronized void unlisten(Query q, ValueEventListener l) {
        live.removeIf(e -> e[1] == l && ((Query) e[0]).path.equals(q.path));
    }

    /** Calls l with result r on the main looper; a live listener only while it is still registered. */
    private static void deliver(Query q, ValueEventListener l, Object r, boolean keep) {
        DataSnapshot s = new DataSnapshot(new DatabaseReference(q.path), r);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!keep || isLive(q, l)) l.onDataChange(s);
        });
    }

    private static synchronized boolean isLive(Query q, ValueEventListener l) {
        for (Object[] e : live) if (e[0] == q && e[1] == l) return true;
        return false;
    }

    /** Deep copy of a tree node, so snapshots don't change with later writes. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) m.put(e.getKey(), copy(e.getValue()));
        return m;
    }

    /** Converts a written value (map, bean, number ...) to tree form. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if ((v instanceof Double || v instanceof Float) && d != Math.rint(d)) return d;
            return ((Number) v).longValue();
        }
        Map<String, Object> m = new TreeMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = toTree(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
        } else {
            // Anything that is not a map, including a List, is read only through public getters;
            // the SDK stores a List as children keyed 0, 1, 2 and also reads public fields.
            for (Method g : v.getClass().getMethods()) {
                String n = g.getName();
                int p = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                if (p == 0 || n.length() == p || g.getParameterTypes().length != 0
                        || Modifier.isStatic(g.getModifiers()) || n.equals("getClass")) continue;
                try {
                    Object c = toTree(g.invoke(v));
                    if (c != null) m.put(Character.toLowerCase(n.charAt(p)) + n.substring(p + 1), c);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return m.isEmpty() ? null : m;
    }

    /** Firebase value order: absent, booleans, numbers, strings, maps. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra - rb;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
