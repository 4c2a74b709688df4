/*
 * Realm proxy for RealmDirectMessage: each getter and setter checks that the Realm is usable, then
 * reads or writes one column of the backing row at a column index cached in a static field.
 * initTable creates the class_RealmDirectMessage table with its ten columns. validateTable must
 * run before any accessor, since it checks the stored layout and fills those indexes. copyOrUpdate
 * turns an unmanaged message into a managed one, either updating the existing row with the same id
 * or copying into a new row. equals and hashCode compare row identity, not field values.
 */
package io.realm;

import com.jalnotor.condor.models.RealmDirectMessage;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Proxy that keeps every RealmDirectMessage field in a row of the class_RealmDirectMessage table
 * instead of in Java fields. id is the primary key.
 */
public class RealmDirectMessageRealmProxy extends RealmDirectMessage implements RealmObjectProxy {

    @Override
    public long getId() {
        // checkIfValid throws before the row is touched when the Realm is closed or used from
        // another thread; every accessor below starts this way.
        realm.checkIfValid();
        // INDEX_ID holds 0 until validateTable has run, so an accessor used before then reads
        // column 0.
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        // Writes the primary-key column directly; copy calls it with the same id the row was
        // created with.
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getIdString() {
        realm.checkIfValid();
        // Reads the STRING column at INDEX_IDSTRING; copy and update never leave it null.
        return row.getString(INDEX_IDSTRING);
    }

    @Override
    public void setIdString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IDSTRING, value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public long getSenderId() {
        realm.checkIfValid();
        return row.getLong(INDEX_SENDERID);
    }

    @Override
    public void setSenderId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_SENDERID, value);
    }

    @Override
    public String getSenderScreenName() {
        realm.checkIfValid();
        return row.getString(INDEX_SENDERSCREENNAME);
    }

    @Override
    public void setSenderScreenName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SENDERSCREENNAME, value);
    }

    @Override
    public long getRecipientId() {
        realm.checkIfValid();
        return row.getLong(INDEX_RECIPIENTID);
    }

    @Override
    public void setRecipientId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_RECIPIENTID, value);
    }

    @Override
    public String getRecipientScreenName() {
        realm.checkIfValid();
        return row.getString(INDEX_RECIPIENTSCREENNAME);
    }

    @Override
    public void setRecipientScreenName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_RECIPIENTSCREENNAME, value);
    }

    @Override
    public String getCreatedAt() {
        realm.checkIfValid();
        return row.getString(INDEX_CREATEDAT);
    }

    @Override
    public void setCreatedAt(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CREATEDAT, value);
    }

    @Override
    public Date getCreatedAtDate() {
        realm.checkIfValid();
        // Reads the DATE column; copy and update store the epoch instead of null, so rows they
        // wrote always give a Date here.
        return row.getDate(INDEX_CREATEDATDATE);
    }

    @Override
    public void setCreatedAtDate(Date value) {
        realm.checkIfValid();
        // Passes value straight to the row; unlike copy and update, a direct call does not replace
        // null with the epoch.
        row.setDate(INDEX_CREATEDATDATE, value);
    }

    @Override
    public boolean isMessageFromMe() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_ISMESSAGEFROMME);
    }

    @Override
    public void setIsMessageFromMe(boolean value) {
        realm.checkIfValid();
        // Writes the BOOLEAN column in place, so the change is seen by any object reading the same
        // row.
        row.setBoolean(INDEX_ISMESSAGEFROMME, value);
    }

    /**
     * Column positions in class_RealmDirectMessage, filled in by validateTable.
     */
    private static long INDEX_ID;
    /**
     * These indexes are static, so every proxy of this class shares one column layout: the one
     * cached by the last validateTable.
     */
    private static long INDEX_IDSTRING;
    private static long INDEX_TEXT;
    private static long INDEX_SENDERID;
    private static long INDEX_SENDERSCREENNAME;
    private static long INDEX_RECIPIENTID;
    private static long INDEX_RECIPIENTSCREENNAME;
    private static long INDEX_CREATEDAT;
    private static long INDEX_CREATEDATDATE;
    private static long INDEX_ISMESSAGEFROMME;
    /**
     * Field names in the same order as the columns initTable adds; validateTable checks that each
     * one exists.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        // Listed in declaration order; initTable and the type checks use the same names.
        fieldNames.add("id");
        fieldNames.add("idString");
        fieldNames.add("text");
        fieldNames.add("senderId");
        fieldNames.add("senderScreenName");
        fieldNames.add("recipientId");
        fieldNames.add("recipientScreenName");
        fieldNames.add("createdAt");
        fieldNames.add("createdAtDate");
        fieldNames.add("isMessageFromMe");
        // The list is unmodifiable, so getFieldNames can hand the same list to any caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Returns the class_RealmDirectMessage table, creating it and its columns when the
     * transaction has none.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // The table is absent here, so getTable yields a new empty table and the ten columns are
        // added to it.
        if (!transaction.hasTable("class_RealmDirectMessage")) {
            Table table = transaction.getTable("class_RealmDirectMessage");
            // Column types follow the Java types: long as INTEGER, String as STRING, Date as DATE
            // and boolean as BOOLEAN.
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "idString");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.INTEGER, "senderId");
            table.addColumn(ColumnType.STRING, "senderScreenName");
            table.addColumn(ColumnType.INTEGER, "recipientId");
            table.addColumn(ColumnType.STRING, "recipientScreenName");
            table.addColumn(ColumnType.STRING, "createdAt");
            table.addColumn(ColumnType.DATE, "createdAtDate");
            table.addColumn(ColumnType.BOOLEAN, "isMessageFromMe");
            // id gets a search index and becomes the primary key; validateTable later rejects a
            // table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        // An existing table is returned as it is; only validateTable checks its columns.
        return transaction.getTable("class_RealmDirectMessage");
    }

    /**
     * Checks that the stored class_RealmDirectMessage table matches this class and caches its
     * column positions. Throws RealmMigrationNeededException on the first mismatch.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        // A Realm file without this table cannot be read by this class at all.
        if (!transaction.hasTable("class_RealmDirectMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmDirectMessage class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmDirectMessage");
        // Exactly ten columns are required, so a stored table with an extra or a missing column
        // fails here before any names are compared.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        // Map from name to type for the ten stored columns, used by the type checks below.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // getColumnIndex gives -1 for a name the table lacks.
        for (String fieldName : getFieldNames()) {
            if (table.getColumnIndex(fieldName) == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmDirectMessage");
            }
        }
        // The static indexes are written here, before the type and key checks, so they hold this
        // table's positions even if a later check throws.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_IDSTRING = table.getColumnIndex("idString");
        INDEX_TEXT = table.getColumnIndex("text");
        INDEX_SENDERID = table.getColumnIndex("senderId");
        INDEX_SENDERSCREENNAME = table.getColumnIndex("senderScreenName");
        INDEX_RECIPIENTID = table.getColumnIndex("recipientId");
        INDEX_RECIPIENTSCREENNAME = table.getColumnIndex("recipientScreenName");
        INDEX_CREATEDAT = table.getColumnIndex("createdAt");
        INDEX_CREATEDATDATE = table.getColumnIndex("createdAtDate");
        INDEX_ISMESSAGEFROMME = table.getColumnIndex("isMessageFromMe");

        // Checks for id come first, because id alone must also be the primary key and carry a
        // search index.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // getPrimaryKey returns the column index of the key, which must be the id column.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("idString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idString'");
        }
        if (columnTypes.get("idString") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'idString'");
        }
        if (!columnTypes.containsKey("text")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
        }
        if (columnTypes.get("text") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
        }
        if (!columnTypes.containsKey("senderId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'senderId'");
        }
        if (columnTypes.get("senderId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'senderId'");
        }
        if (!columnTypes.containsKey("senderScreenName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'senderScreenName'");
        }
        if (columnTypes.get("senderScreenName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'senderScreenName'");
        }
        if (!columnTypes.containsKey("recipientId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recipientId'");
        }
        if (columnTypes.get("recipientId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'recipientId'");
        }
        if (!columnTypes.containsKey("recipientScreenName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recipientScreenName'");
        }
        if (columnTypes.get("recipientScreenName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'recipientScreenName'");
        }
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt'");
        }
        if (columnTypes.get("createdAt") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'createdAt'");
        }
        if (!columnTypes.containsKey("createdAtDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAtDate'");
        }
        // createdAtDate must be a DATE column to match the Date accessors.
        if (columnTypes.get("createdAtDate") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdAtDate'");
        }
        if (!columnTypes.containsKey("isMessageFromMe")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isMessageFromMe'");
        }
        // This is the last check; when it passes, the method returns with the indexes already
        // cached.
        if (columnTypes.get("isMessageFromMe") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isMessageFromMe'");
        }
    }

    public static String getTableName() {
        return "class_RealmDirectMessage";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a managed RealmDirectMessage for object. With update, the stored row of the same id
     * is overwritten; otherwise, or when there is none, a new row is inserted.
     */
    public static RealmDirectMessage copyOrUpdate(Realm realm, RealmDirectMessage object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned unchanged; an object
        // from a different file is copied like an unmanaged one.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmDirectMessage realmObject = null;
        // canUpdate drops to false when no row holds this id; for example, update true with id 42
        // absent leads to copy inserting row 42.
        boolean canUpdate = update;
        if (canUpdate) {
            // Gets the table for RealmDirectMessage in this Realm, whose primary key is the id
            // column set by initTable.
            Table table = realm.getTable(RealmDirectMessage.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up the id in the primary-key column; -1 means there is no such row.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1L) {
                // A fresh proxy is pointed at the found row by setting its realm and row directly.
                realmObject = new RealmDirectMessageRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache maps the unmanaged object to its managed proxy before any fields are
                // written.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            // update overwrites the found row in place and returns the same proxy.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts a new row keyed by newObject's id and copies every field into it. Null strings
     * become empty strings and a null createdAtDate becomes the epoch.
     */
    public static RealmDirectMessage copy(Realm realm, RealmDirectMessage newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // createObject makes the row with newObject's id as its primary key.
        RealmDirectMessage realmObject = realm.createObject(RealmDirectMessage.class, newObject.getId());
        // The object is cached before the fields are set, so the cache already links it to its
        // row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        // Ids and the flag are primitives and are copied as they are; only the strings and the
        // date need a null check.
        realmObject.setIdString(newObject.getIdString() != null ? newObject.getIdString() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setSenderId(newObject.getSenderId());
        realmObject.setSenderScreenName(newObject.getSenderScreenName() != null ? newObject.getSenderScreenName() : "");
        realmObject.setRecipientId(newObject.getRecipientId());
        realmObject.setRecipientScreenName(newObject.getRecipientScreenName() != null ? newObject.getRecipientScreenName() : "");
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
        // A missing date is stored as zero milliseconds.
        realmObject.setCreatedAtDate(newObject.getCreatedAtDate() != null ? newObject.getCreatedAtDate() : new Date(0L));
        realmObject.setIsMessageFromMe(newObject.isMessageFromMe());
        // Returns the managed proxy; the caller's object stays unmanaged.
        return realmObject;
    }

    /**
     * Overwrites every field but id of the row found by id with newObject's values, with the
     * same replacements of null as copy.
     */
    static RealmDirectMessage update(Realm realm, RealmDirectMessage realmObject, RealmDirectMessage newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // id is not written, because the row was found by that id and already matches.
        realmObject.setIdString(newObject.getIdString() != null ? newObject.getIdString() : "");
        realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
        realmObject.setSenderId(newObject.getSenderId());
        realmObject.setSenderScreenName(newObject.getSenderScreenName() != null ? newObject.getSenderScreenName() : "");
        realmObject.setRecipientId(newObject.getRecipientId());
        realmObject.setRecipientScreenName(newObject.getRecipientScreenName() != null ? newObject.getRecipientScreenName() : "");
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
        realmObject.setCreatedAtDate(newObject.getCreatedAtDate() != null ? newObject.getCreatedAtDate() : new Date(0L));
        realmObject.setIsMessageFromMe(newObject.isMessageFromMe());
        // Returns the same proxy that came in, now holding newObject's values.
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid proxy, such as one whose row was deleted or whose Realm was closed, returns a
        // fixed text without reading the row.
        if (!isValid()) { return "Invalid object"; }
        // Builds text such as RealmDirectMessage =
        // [{id:42},{idString:42},...,{isMessageFromMe:true}].
        StringBuilder stringBuilder = new StringBuilder("RealmDirectMessage = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idString:");
        stringBuilder.append(getIdString());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{text:");
        stringBuilder.append(getText());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderId:");
        stringBuilder.append(getSenderId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{senderScreenName:");
        stringBuilder.append(getSenderScreenName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipientId:");
        stringBuilder.append(getRecipientId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipientScreenName:");
        stringBuilder.append(getRecipientScreenName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAtDate:");
        // Appends the Date in its own toString form.
        stringBuilder.append(getCreatedAtDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isMessageFromMe:");
        stringBuilder.append(isMessageFromMe());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity (Realm path, table name, row index), as equals compares it.
     */
    @Override
    public int hashCode() {
        // The three values read here are the ones equals compares, so equal proxies give equal
        // hashes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // The usual 17 and 31 combination of path, table name and row index.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves; index 5 stays 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another proxy of this exact class can be equal; an unmanaged RealmDirectMessage
        // never is.
        if (o == null || getClass() != o.getClass()) return false;
        RealmDirectMessageRealmProxy aRealmDirectMessage = (RealmDirectMessageRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmDirectMessage.realm.getPath();
        // Paths are compared null-safely, with two nulls counting as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        // Table names are compared in the same null-safe way as paths.
        String otherTableName = aRealmDirectMessage.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // The same path, table and row index mean the same stored row, whatever the field values.
        if (row.getIndex() != aRealmDirectMessage.row.getIndex()) return false;

        return true;
    }

}
