// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// one row of an in-memory table. A removed row keeps its last values but is no longer attached.
package io.realm.internal;

import java.util.Date;
import java.util.List;

public class UncheckedRow {

    private final Table table;
    private final long index;
    final Object[] values;
    boolean attached = true;

    UncheckedRow(Table table, long index, Object[] values) {
        this.table = table;
        this.index = index;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isAttached() {
        synchronized (table.store) {
            return attached;
        }
    }

    /** The column's value as it is kept: Long, String, Boolean, Date, a row or a list of rows. */
    private Object getValue(long columnIndex) {
        synchronized (table.store) {
            return values[(int) columnIndex];
        }
    }

    private void setValue(long columnIndex, Object value) {
        synchronized (table.store) {
            values[(int) columnIndex] = value;
        }
    }

    public long getLong(long columnIndex) {
        return (Long) getValue(columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        setValue(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) getValue(columnIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        setValue(columnIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) getValue(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        setValue(columnIndex, value);
    }

    /** A copy, so a caller changing it changes nothing stored. */
    public Date getDate(long columnIndex) {
        Date date = (Date) getValue(columnIndex);
        return date != null ? new Date(date.getTime()) : null;
    }

    public void setDate(long columnIndex, Date value) {
        setValue(columnIndex, new Date(value.getTime()));
    }

    /** True when no row is linked or the linked row was removed. */
    public boolean isNullLink(long columnIndex) {
        synchronized (table.store) {
            UncheckedRow target = (UncheckedRow) values[(int) columnIndex];
            return target == null || !target.attached;
        }
    }

    public long getLink(long columnIndex) {
        return ((UncheckedRow) getValue(columnIndex)).getIndex();
    }

    /** Links the row of that index in the column's target table. */
    public void setLink(long columnIndex, long rowIndex) {
        setValue(columnIndex, table.getLinkTarget(columnIndex).getUncheckedRow(rowIndex));
    }

    public void nullifyLink(long columnIndex) {
        setValue(columnIndex, null);
    }

    @SuppressWarnings("unchecked")
    public LinkView getLinkList(long columnIndex) {
        return new LinkView(table.getLinkTarget(columnIndex), (List<UncheckedRow>) getValue(columnIndex));
    }
}
