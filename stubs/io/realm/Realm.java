// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// a small in-memory database. Each configuration path has one store of tables, shared by all the
// Realm instances of that path on every thread. Model classes are reached through their generated
// proxies (io.realm.<Model>RealmProxy) and the proxies' static members, as Realm's mediator does.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Realm implements Closeable {

    /** Stores and open instances by path; instances are opened and closed under this lock. */
    private static final Map<String, ImplicitTransaction> STORES = new HashMap<>();
    private static final Map<String, List<Realm>> OPEN_INSTANCES = new HashMap<>();

    private final String path;
    private final ImplicitTransaction store;
    /** The Looper of the thread that opened this instance; null on a thread without one. */
    private final Handler handler;
    private final List<RealmChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Table> tables = new ConcurrentHashMap<>();
    private volatile boolean closed;

    /**
     * The store's commit count this instance has caught up with: on opening, at beginTransaction,
     * after its own commits and, on a Looper thread, when told of another commit. RealmResults run
     * their query again when it moves.
     */
    long version;

    private Realm(String path, ImplicitTransaction store) {
        this.path = path;
        this.store = store;
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
        version = store.version;
    }

    /**
     * A new instance on the configuration's path, to close when done.
     * @throws RealmMigrationNeededException when the path's store has another schema version
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.getPath();
        synchronized (STORES) {
            ImplicitTransaction store = STORES.get(path);
            if (store == null) {
                store = new ImplicitTransaction(path, configuration.getSchemaVersion());
                STORES.put(path, store);
                OPEN_INSTANCES.put(path, new ArrayList<Realm>());
            } else if (store.schemaVersion != configuration.getSchemaVersion()) {
                throw new RealmMigrationNeededException(path, "Schema version " + configuration.getSchemaVersion()
                        + " does not match the stored version " + store.schemaVersion);
            }
            Realm realm = new Realm(path, store);
            OPEN_INSTANCES.get(path).add(realm);
            return realm;
        }
    }

    /**
     * Drops all the data of the configuration's path.
     * @return false, deleting nothing, while an instance on that path is still open
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            List<Realm> open = OPEN_INSTANCES.get(configuration.getPath());
            if (open != null && !open.isEmpty()) {
                return false;
            }
            STORES.remove(configuration.getPath());
            OPEN_INSTANCES.remove(configuration.getPath());
            return true;
        }
    }

    public String getPath() {
        return path;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Waits until no other transaction on this path is open, then sees the latest data. */
    public void beginTransaction() {
        checkIfValid();
        store.writeLock.lock();
        version = store.version;
    }

    /** Ends the transaction and tells the listeners of every open instance on this path. */
    public void commitTransaction() {
        checkIfValid();
        List<Realm> instances;
        synchronized (STORES) {
            version = ++store.version;
            instances = new ArrayList<>(OPEN_INSTANCES.get(path));
        }
        store.writeLock.unlock();
        for (Realm realm : instances) {
            realm.postChange();
        }
    }

    private void postChange() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                version = store.version;
                for (RealmChangeListener listener : listeners) {
                    listener.onChange();
                }
            }
        });
    }

    /** The listener is called through the Looper of this instance's thread. */
    public void addChangeListener(RealmChangeListener listener) {
        checkIfValid();
        listeners.add(listener);
    }

    @Override
    public void close() {
        synchronized (STORES) {
            List<Realm> open = OPEN_INSTANCES.get(path);
            if (open != null) {
                open.remove(this);
            }
        }
        closed = true;
        listeners.clear();
    }

    boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    /**
     * A managed copy of object, or the stored object of the same primary key updated with
     * object's fields. An object already managed on this path is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        Map<RealmObject, RealmObjectProxy> cache = new HashMap<>();
        return (E) callProxy(object.getClass(), "copyOrUpdate", this, object, true, cache);
    }

    /** A new row of default values. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        Table table = getTable(clazz);
        return get(clazz, table.getUncheckedRow(table.addEmptyRow()));
    }

    /** A new row holding primaryKeyValue (a String or a number) as its primary key. */
    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        return get(clazz, table.getUncheckedRow(table.addEmptyRowWithPrimaryKey(primaryKeyValue)));
    }

    /** A proxy on the row of that index. */
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        return get(clazz, getTable(clazz).getUncheckedRow(rowIndex));
    }

    <E extends RealmObject> E get(Class<E> clazz, UncheckedRow row) {
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The model's table; its proxy creates and validates it on the first use on this path. */
    Table getTable(Class<? extends RealmObject> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            String name = (String) callProxy(clazz, "getTableName");
            synchronized (store) {
                if (!store.checkedTables.contains(name)) {
                    callProxy(clazz, "initTable", store);
                    callProxy(clazz, "validateTable", store);
                    store.checkedTables.add(name);
                }
                table = store.getTable(name);
            }
            tables.put(clazz, table);
        }
        return table;
    }

    /** The generated proxy of a model class, or of the class of a proxy. */
    private static Class<?> proxyClass(Class<?> clazz) {
        while (RealmObjectProxy.class.isAssignableFrom(clazz)) {
            clazz = clazz.getSuperclass();
        }
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema", e);
        }
    }

    /** Calls the proxy's static member of that name. */
    private static Object callProxy(Class<?> clazz, String name, Object... args) {
        try {
            for (Method method : proxyClass(clazz).getMethods()) {
                if (method.getName().equals(name)) {
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
