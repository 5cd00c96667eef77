// Stand-in for Realm (its native library cannot run here): one in-memory store, a list of objects per
// class in insertion order, with only the members that RealmController calls.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /** Every access holds TABLES' lock, so worker threads may write too. */
    static List<Object> table(Class<?> type) {
        return TABLES.computeIfAbsent(type, key -> new ArrayList<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        synchronized (TABLES) {
            return new RealmQuery<>(table(type));
        }
    }

    /**
     * There is no rollback: writes made before the transaction throws stay, unlike Realm, which
     * cancels them.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    /**
     * Returns the stored objects themselves, not detached copies as Realm does, so edits to them
     * change the store.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        objects.forEach(copies::add);
        return copies;
    }

    /** Replaces the stored object with the same primary key in its place, or appends a new one. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // A class with no @PrimaryKey field is simply appended, where Realm throws.
        List<Object> table = table(object.getClass());
        for (Field field : object.getClass().getDeclaredFields())
            if (field.isAnnotationPresent(PrimaryKey.class))
                for (int i = 0; i < table.size(); i++)
                    if (Objects.equals(read(table.get(i), field.getName()), read(object, field.getName()))) {
                        table.set(i, object);
                        return object;
                    }
        table.add(object);
        return object;
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects)
            table(object.getClass()).add(object);
    }

    public void delete(Class<? extends RealmObject> type) {
        table(type).clear();
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }
}
