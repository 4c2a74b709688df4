// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// an in-memory table of typed columns and rows. A row index is given once and never reused, so it
// stays valid while other rows are removed.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Table {

    /** Not a column index: the answer of getPrimaryKey for a table without a primary key. */
    private static final long NO_PRIMARY_KEY = -2;

    final ImplicitTransaction store;
    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();
    private final List<Table> linkTargets = new ArrayList<>();
    private final Set<Long> searchIndexes = new HashSet<>();
    private long primaryKey = NO_PRIMARY_KEY;
    private final Map<Long, UncheckedRow> rows = new LinkedHashMap<>();
    private long nextRowIndex;

    Table(ImplicitTransaction store, String name) {
        this.store = store;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        synchronized (store) {
            columnNames.add(name);
            columnTypes.add(type);
            linkTargets.add(target);
            return columnNames.size() - 1;
        }
    }

    public long getColumnCount() {
        synchronized (store) {
            return columnNames.size();
        }
    }

    public String getColumnName(long columnIndex) {
        synchronized (store) {
            return columnNames.get((int) columnIndex);
        }
    }

    public ColumnType getColumnType(long columnIndex) {
        synchronized (store) {
            return columnTypes.get((int) columnIndex);
        }
    }

    /** -1 when there is no column of that name. */
    public long getColumnIndex(String name) {
        synchronized (store) {
            return columnNames.indexOf(name);
        }
    }

    public Table getLinkTarget(long columnIndex) {
        synchronized (store) {
            return linkTargets.get((int) columnIndex);
        }
    }

    /** Same column names and types, in the same order. */
    public boolean hasSameSchema(Table other) {
        synchronized (store) {
            return columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes);
        }
    }

    public void addSearchIndex(long columnIndex) {
        synchronized (store) {
            searchIndexes.add(columnIndex);
        }
    }

    public boolean hasSearchIndex(long columnIndex) {
        synchronized (store) {
            return searchIndexes.contains(columnIndex);
        }
    }

    public void setPrimaryKey(String columnName) {
        synchronized (store) {
            primaryKey = getColumnIndex(columnName);
        }
    }

    public long getPrimaryKey() {
        synchronized (store) {
            return primaryKey;
        }
    }

    /** Index of the first row holding value in the column, or -1. */
    public long findFirstLong(long columnIndex, long value) {
        return findFirst(columnIndex, value);
    }

    /** Index of the first row holding value in the column, or -1. */
    public long findFirstString(long columnIndex, String value) {
        return findFirst(columnIndex, value);
    }

    private long findFirst(long columnIndex, Object value) {
        synchronized (store) {
            for (UncheckedRow row : rows.values()) {
                if (value.equals(row.values[(int) columnIndex])) {
                    return row.getIndex();
                }
            }
            return -1;
        }
    }

    /** The row of that index, or null when it was removed. */
    public UncheckedRow getUncheckedRow(long index) {
        synchronized (store) {
            return rows.get(index);
        }
    }

    /** Adds a row of default values (empty strings, 0, false, the epoch, no links). */
    public long addEmptyRow() {
        synchronized (store) {
            Object[] values = new Object[columnTypes.size()];
            for (int i = 0; i < values.length; i++) {
                switch (columnTypes.get(i)) {
                    case STRING: values[i] = ""; break;
                    case INTEGER: values[i] = 0L; break;
                    case BOOLEAN: values[i] = false; break;
                    case DATE: values[i] = new Date(0); break;
                    case LINK_LIST: values[i] = new ArrayList<UncheckedRow>(); break;
                    default: break;
                }
            }
            UncheckedRow row = new UncheckedRow(this, nextRowIndex++, values);
            rows.put(row.getIndex(), row);
            return row.getIndex();
        }
    }

    /** Adds a row of default values holding value (a String or a number) as its primary key. */
    public long addEmptyRowWithPrimaryKey(Object value) {
        synchronized (store) {
            long index = addEmptyRow();
            rows.get(index).values[(int) primaryKey] = value instanceof Number ? ((Number) value).longValue() : value;
            return index;
        }
    }

    /** Removes the row. Links to it read as null from then on. */
    public void remove(long index) {
        synchronized (store) {
            UncheckedRow row = rows.remove(index);
            if (row != null) {
                row.attached = false;
            }
        }
    }

    /** The rows that match, in the order they were added. */
    public List<UncheckedRow> where(Predicate<UncheckedRow> condition) {
        synchronized (store) {
            List<UncheckedRow> found = new ArrayList<>();
            for (UncheckedRow row : rows.values()) {
                if (condition.test(row)) {
                    found.add(row);
                }
            }
            return found;
        }
    }

    /** Sorts rows of this table by the column's value; equal values keep their order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(List<UncheckedRow> list, long columnIndex, boolean ascending) {
        Comparator<Comparable> values = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder());
        Comparator<UncheckedRow> order = Comparator.comparing(row -> (Comparable) row.values[(int) columnIndex], values);
        synchronized (store) {
            list.sort(ascending ? order : order.reversed());
        }
    }
}
