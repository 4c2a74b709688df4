// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the in-memory store of one Realm path, shared by every Realm instance opened on that path on any
// thread. The proxies create and check their tables through it. Tables, rows and link lists
// synchronise on this object; a write transaction also holds writeLock.
package io.realm.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables = new HashMap<>();

    public final long schemaVersion;
    public final ReentrantLock writeLock = new ReentrantLock();
    /** Names of the tables that their proxy has created and validated. */
    public final Set<String> checkedTables = new HashSet<>();
    /** Number of commits so far. */
    public volatile long version;

    public ImplicitTransaction(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table of this name, made empty (no columns) when there is none. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }
}
