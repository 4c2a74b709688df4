// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the matches of a query. They are kept up to date: when their Realm has caught up with a newer
// commit (see Realm.version), the query runs again and the last sort is applied again.
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    private List<UncheckedRow> rows;
    private long version;
    private String sortField;
    private boolean sortAscending;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        rows = query.rows();
        version = realm.version;
    }

    private List<UncheckedRow> rows() {
        if (version != realm.version) {
            version = realm.version;
            rows = query.rows();
            if (sortField != null) {
                sortRows();
            }
        }
        return rows;
    }

    private void sortRows() {
        Table table = realm.getTable(clazz);
        table.sort(rows, table.getColumnIndex(sortField), sortAscending);
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return realm.get(clazz, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Sorts by the field's value, and keeps that order when the results are brought up to date. */
    public void sort(String fieldName, boolean sortAscending) {
        realm.checkIfValid();
        sortField = fieldName;
        this.sortAscending = sortAscending;
        rows();
        sortRows();
    }

    /** Removes the last object from the results and from the database. */
    public void removeLast() {
        realm.checkIfValid();
        UncheckedRow row = rows().remove(rows.size() - 1);
        row.getTable().remove(row.getIndex());
    }
}
