/*
 * Stand-in for the Firebase Realtime Database: a path into FirebaseDatabase's in-process tree.
 * Callbacks come on the main thread, as the real client's do; a transaction runs at once.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public void setValue(Object value, final CompletionListener listener) {
        synchronized (database) {
            write(toData(value));
        }
        post(() -> listener.onComplete(null, this));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Object value;
        synchronized (database) {
            value = read();
        }
        // onCancelled is never called here; the real client calls it when a read is refused.
        post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    /**
     * Here doTransaction runs once on the caller's thread, and onComplete follows at once with
     * committed true. The real client may run doTransaction several times off the main thread, and
     * it calls onComplete on the main thread.
     */
    public void runTransaction(Transaction.Handler handler) {
        DataSnapshot snapshot;
        synchronized (database) {
            Transaction.Result result = handler.doTransaction(new MutableData(read()));
            write(toData(result.getData().getValue()));
            snapshot = new DataSnapshot(read());
        }
        handler.onComplete(null, true, snapshot);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private Object read() {
        Object node = database.root;
        for (String key : segments()) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        Map<String, Object> node = database.root;
        String[] keys = segments();
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    private String[] segments() {
        return path.split("/");
    }

    /**
     * Stores values as the real database does: whole numbers as Long, beans as maps of their
     * getters.
     */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Double || value instanceof Long || value instanceof Map) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
                    && !Modifier.isStatic(method.getModifiers()) && !name.equals("getClass")) {
                try {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    map.put(field, toData(method.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException(e.toString());
                }
            }
        }
        return map;
    }
}
