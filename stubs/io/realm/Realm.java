// Stand-in for Realm: an in-memory store per process (emptied by init), objects kept per class by their @PrimaryKey field.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    public static final String DEFAULT_REALM_NAME = "default.realm";
    private static final Map<Class<?>, Map<Object, RealmObject>> TABLES = new HashMap<>();
    private boolean inTransaction;

    public static void init(Context context) {
        TABLES.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        // Changes landed when they were made, so commit only clears the flag; nothing is written
        // to disk, unlike Realm.
        inTransaction = false;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        TABLES.remove(clazz);
    }

    /**
     * Keeps and returns the object itself, so later changes to it show in queries, unlike Realm,
     * which returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Map<Object, RealmObject> table = TABLES.get(object.getClass());
                if (table == null) {
                    table = new LinkedHashMap<>();
                    TABLES.put(object.getClass(), table);
                }
                table.put(read(object, field.getName()), object);
                return object;
            }
        }
        throw new IllegalArgumentException(object.getClass() + " has no @PrimaryKey field.");
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        Map<Object, RealmObject> table = TABLES.get(clazz);
        return new RealmQuery<>((java.util.Collection<E>) (table == null ? Collections.emptyList() : table.values()));
    }

    static Object read(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
