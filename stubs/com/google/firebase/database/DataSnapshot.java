// Stand-in for Firebase Realtime Database DataSnapshot (in-process tree); not the real SDK.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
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

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                list.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return list;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null || type.isInstance(v)) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Long.class || type == long.class) return n.longValue();
            // intValue() silently wraps a number outside the int range, whereas the SDK throws a
            // DatabaseException for such values.
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
        }
        if (v instanceof Boolean && type == boolean.class) return v;
        if (!(v instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            // A plain RuntimeException is thrown here, where the SDK throws DatabaseException, its
            // own RuntimeException subclass.
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to " + type.getName());
        }
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // Only public one-argument setters are filled, matched to map keys ignoring case;
                // the SDK also fills public fields.
                for (Method m : type.getMethods()) {
                    String n = m.getName();
                    if (n.startsWith("set") && m.getParameterTypes().length == 1
                            && n.substring(3).replace('\u0130', 'I').equalsIgnoreCase((String) e.getKey())) {
                        m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
