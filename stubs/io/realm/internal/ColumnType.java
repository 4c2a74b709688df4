// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the types of the in-memory table columns.
package io.realm.internal;

public enum ColumnType {
    BOOLEAN, INTEGER, STRING, DATE, LINK, LINK_LIST
}
