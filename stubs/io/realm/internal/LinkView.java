// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the list of rows that a LINK_LIST cell of a row holds. Removed rows drop out of it.
package io.realm.internal;

import java.util.List;

public class LinkView {

    private final Table target;
    private final List<UncheckedRow> rows;

    LinkView(Table target, List<UncheckedRow> rows) {
        this.target = target;
        this.rows = rows;
    }

    /** The linked rows still in their table; called with the store's lock held. */
    private List<UncheckedRow> rows() {
        rows.removeIf(row -> !row.attached);
        return rows;
    }

    public long size() {
        synchronized (target.store) {
            return rows().size();
        }
    }

    public UncheckedRow getRow(long position) {
        synchronized (target.store) {
            return rows().get((int) position);
        }
    }

    public void insert(long position, long rowIndex) {
        synchronized (target.store) {
            rows().add((int) position, target.getUncheckedRow(rowIndex));
        }
    }

    public void remove(long position) {
        synchronized (target.store) {
            rows().remove((int) position);
        }
    }

    public void clear() {
        synchronized (target.store) {
            rows.clear();
        }
    }
}
