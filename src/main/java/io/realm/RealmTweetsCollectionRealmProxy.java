/*
 * Maps RealmTweetsCollection onto a Realm table that holds an id, a name and a link list of
 * RealmString rows, and uses RealmStringRealmProxy for those rows. initTable and validateTable
 * handle the schema; validateTable also stores the three column positions that the accessors read.
 * copyOrUpdate either finds the stored row by id and hands it to update, which overwrites name and
 * list, or hands the object to copy, which inserts a new row. Both pass each listed RealmString
 * through the shared cache and RealmStringRealmProxy.copyOrUpdate. equals and hashCode go by row
 * identity.
 */
package io.realm;

import com.jalnotor.condor.models.RealmString;
import com.jalnotor.condor.models.RealmTweetsCollection;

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
 * Proxy that keeps every RealmTweetsCollection field in a row of the class_RealmTweetsCollection
 * table. listUsersId is a link list into class_RealmString.
 */
public class RealmTweetsCollectionRealmProxy extends RealmTweetsCollection implements RealmObjectProxy {

    @Override
    public String getId() {
        // Checks the owning Realm, then reads through the column positions that validateTable
        // stored.
        realm.checkIfValid();
        return row.getString(INDEX_ID);
    }

    @Override
    public void setId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ID, value);
    }

    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    /**
     * A managed list on the row's links: adding to it or removing from it changes the stored
     * collection at once.
     */
    @Override
    public RealmList<RealmString> getListUsersId() {
        realm.checkIfValid();
        // A new RealmList wrapper is built on each call, each over the same stored link list.
        return new RealmList<RealmString>(RealmString.class, row.getLinkList(INDEX_LISTUSERSID), realm);
    }

    /**
     * Column positions in class_RealmTweetsCollection, filled in by validateTable.
     */
    private static long INDEX_ID;
    private static long INDEX_NAME;
    private static long INDEX_LISTUSERSID;
    /**
     * Declared order of fields; validateTable requires a column by each of these names.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("name");
        fieldNames.add("listUsersId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Returns the class_RealmTweetsCollection table, creating it and its columns (and the
     * class_RealmString table its list links to) when the transaction has none.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmTweetsCollection")) {
            Table table = transaction.getTable("class_RealmTweetsCollection");
            table.addColumn(ColumnType.STRING, "id");
            table.addColumn(ColumnType.STRING, "name");
            // The link column needs its target table, so class_RealmString is created first when
            // missing.
            if (!transaction.hasTable("class_RealmString")) {
                RealmStringRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "listUsersId", transaction.getTable("class_RealmString"));
            // Only id gets a search index and becomes the primary key; name and the list get
            // neither.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_RealmTweetsCollection");
    }

    /**
     * Checks that the stored class_RealmTweetsCollection table matches this class and caches its
     * column positions. Throws RealmMigrationNeededException on the first mismatch.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmTweetsCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmTweetsCollection class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmTweetsCollection");
        // Exactly three columns are allowed, no more and no fewer.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects name and type of columns 0 to 2, matching the count checked above.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmTweetsCollection");
            }
        }
        // Stored after the loop above has proved that each name resolves and before the type
        // checks; INDEX_LISTUSERSID is needed for the link target check at the end.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_LISTUSERSID = table.getColumnIndex("listUsersId");

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id'");
        }
        // id must be the primary key column and carry a search index, as initTable builds it.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("listUsersId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'listUsersId'");
        }
        if (columnTypes.get("listUsersId") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmString' for field 'listUsersId'");
        }
        // The list's target table must exist before its schema can be compared.
        if (!transaction.hasTable("class_RealmString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmString' for field 'listUsersId'");
        }
        Table table_2 = transaction.getTable("class_RealmString");
        // hasSameSchema compares the table the link column points to with the current
        // class_RealmString table.
        if (!table.getLinkTarget(INDEX_LISTUSERSID).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'listUsersId': '" + table.getLinkTarget(INDEX_LISTUSERSID).getName() + "' expected - was '" + table_2.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_RealmTweetsCollection";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a managed RealmTweetsCollection for object. With update, the stored row of the same
     * id is overwritten; otherwise, or when there is none, a new row is inserted.
     */
    public static RealmTweetsCollection copyOrUpdate(Realm realm, RealmTweetsCollection object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned as is; one from a
        // Realm with another path is copied in.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmTweetsCollection realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmTweetsCollection.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Only the update path rejects a null id, since it searches by it.
            if (object.getId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // Exact match on the id column; -1 means no stored row has this id.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new RealmTweetsCollectionRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source object so cache lookups of it return this proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            // An existing row is found, so its fields are overwritten from object.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts a new row keyed by newObject's id and copies every field into it. Null strings
     * become empty strings. Each RealmString of the list is copied or updated with the same
     * update flag and linked.
     */
    public static RealmTweetsCollection copy(Realm realm, RealmTweetsCollection newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Created with the id as primary key value and cached before its fields and list are
        // filled.
        RealmTweetsCollection realmObject = realm.createObject(RealmTweetsCollection.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId() != null ? newObject.getId() : "");
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        RealmList<RealmString> listUsersIdList = newObject.getListUsersId();
        // A null list leaves the new row's list empty.
        if (listUsersIdList != null) {
            RealmList<RealmString> listUsersIdRealmList = realmObject.getListUsersId();
            for (int i = 0; i < listUsersIdList.size(); i++) {
                RealmString listUsersIdItem = listUsersIdList.get(i);
                // An item already copied earlier through this cache is linked from it rather than
                // copied again. For example, with a list [a, a], the first pass copies a and
                // caches it, and the second pass links the cached copy, giving two links to one
                // row.
                RealmString cachelistUsersId = (RealmString) cache.get(listUsersIdItem);
                if (cachelistUsersId != null) {
                    listUsersIdRealmList.add(cachelistUsersId);
                } else {
                    // Uncached items go through the string proxy with the caller's update flag.
                    // With true, an item is matched by name to a stored row; with false, a new row
                    // is inserted.
                    listUsersIdRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, listUsersIdItem, update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites the name and the list of the row found by id with newObject's.
     */
    static RealmTweetsCollection update(Realm realm, RealmTweetsCollection realmObject, RealmTweetsCollection newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // id is left as it is, since the row was found by it; a null name is stored as an empty
        // string.
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        RealmList<RealmString> listUsersIdList = newObject.getListUsersId();
        RealmList<RealmString> listUsersIdRealmList = realmObject.getListUsersId();
        // Cleared first so the stored list ends up holding newObject's items in their order. A
        // null list in newObject leaves it empty. For example, stored [x, y] and new [y] give [y].
        listUsersIdRealmList.clear();
        if (listUsersIdList != null) {
            for (int i = 0; i < listUsersIdList.size(); i++) {
                RealmString listUsersIdItem = listUsersIdList.get(i);
                RealmString cachelistUsersId = (RealmString) cache.get(listUsersIdItem);
                if (cachelistUsersId != null) {
                    listUsersIdRealmList.add(cachelistUsersId);
                } else {
                    // Always true here, so each string is matched by name to a stored row before a
                    // new one is inserted.
                    listUsersIdRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, listUsersIdItem, true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("RealmTweetsCollection = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{listUsersId:");
        // Only the list's size is printed, for example RealmList<RealmString>[3].
        stringBuilder.append("RealmList<RealmString>[").append(getListUsersId().size()).append("]");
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
        // halves. A null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, only another proxy of this class can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        RealmTweetsCollectionRealmProxy aRealmTweetsCollection = (RealmTweetsCollectionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmTweetsCollection.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmTweetsCollection.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Equal when path, table name and row index all match, whatever the field values.
        if (row.getIndex() != aRealmTweetsCollection.row.getIndex()) return false;

        return true;
    }

}
