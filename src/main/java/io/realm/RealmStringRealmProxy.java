/*
 * Maps RealmString onto one string column of a Realm table and keeps the class's schema steps
 * together. initTable builds the table with name as indexed primary key. validateTable checks a
 * stored table against that shape and stores the column position that getName and setName read.
 * copyOrUpdate and copy turn an unmanaged RealmString into a managed one, recording it in the
 * shared cache map so the same source object maps to the same managed proxy. equals and hashCode
 * go by the row, not by the string it holds.
 */
package io.realm;

import com.jalnotor.condor.models.RealmString;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Proxy that keeps the RealmString name in a row of the class_RealmString table. name is the
 * primary key, so one row stands for each distinct string.
 */
public class RealmStringRealmProxy extends RealmString implements RealmObjectProxy {

    @Override
    public String getName() {
        // Each accessor checks the owning Realm first, then uses the column position that
        // validateTable stored.
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    /**
     * Column position in class_RealmString, filled in by validateTable.
     */
    private static long INDEX_NAME;
    /**
     * Field names in declared order; validateTable requires a column for each, and callers of
     * getFieldNames cannot change the list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Returns the class_RealmString table, creating it and its column when the transaction has
     * none.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // An existing table is returned unchanged and its columns are not checked here;
        // validateTable does that.
        if (!transaction.hasTable("class_RealmString")) {
            Table table = transaction.getTable("class_RealmString");
            table.addColumn(ColumnType.STRING, "name");
            // Search index, then primary key on name: the two things validateTable later requires
            // of this column.
            table.addSearchIndex(table.getColumnIndex("name"));
            table.setPrimaryKey("name");
            return table;
        }
        return transaction.getTable("class_RealmString");
    }

    /**
     * Checks that the stored class_RealmString table matches this class and caches its column
     * position. Throws RealmMigrationNeededException on the first mismatch.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmString class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmString");
        // Exactly one column is allowed, so a table with an extra column fails here even when name
        // is correct.
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The bound of 1 matches the count just checked, so the map holds the single column's name
        // and type.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmString");
            }
        }
        // Read only after the loop above has thrown for any missing field, so the stored value is
        // never -1; it is stored before the type checks below.
        INDEX_NAME = table.getColumnIndex("name");

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        // The table's primary key position must be the same column as name.
        if (table.getPrimaryKey() != table.getColumnIndex("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'name'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("name"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'name'");
        }
    }

    public static String getTableName() {
        return "class_RealmString";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a managed RealmString for object. With update, a stored row of the same name is
     * reused; otherwise a new row is inserted.
     */
    public static RealmString copyOrUpdate(Realm realm, RealmString object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned as is, with no cache
        // entry; one from a Realm with another path is copied in.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmString realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmString.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Only the update path rejects a null name; copy does no such check.
            if (object.getName() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // Exact match on the primary key column; -1 means no row holds this name.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getName());
            if (rowIndex != -1) {
                realmObject = new RealmStringRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source object so later lookups of it in the cache get this proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row, so the object is inserted as a new row instead.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            // name is the only field and the row was found by it, so there is nothing to write.
            return realmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts a new row keyed by newObject's name. A null name becomes an empty string.
     */
    public static RealmString copy(Realm realm, RealmString newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // createObject receives the name as the primary key value; the new row is cached before
        // its field is set.
        RealmString realmObject = realm.createObject(RealmString.class, newObject.getName());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Writes the name again, with an empty string in place of null.
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object returns a fixed text and its row is not read.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("RealmString = [");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity (Realm path, table name, row index), as equals compares it.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines with 17 and 31. The 64-bit row index is folded into 32 bits by xoring its two
        // halves, so row 5 adds 5. A null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, a proxy is never equal to a plain RealmString, only to
        // another proxy of this class.
        if (o == null || getClass() != o.getClass()) return false;
        RealmStringRealmProxy aRealmString = (RealmStringRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmString.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmString.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Same Realm path, same table name and same row index make two proxies equal, whatever
        // their name values.
        if (row.getIndex() != aRealmString.row.getIndex()) return false;

        return true;
    }

}
