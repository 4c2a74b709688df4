// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// a query on one model's table. Conditions are joined by AND; or() starts another AND-chain of
// the same group, so "a b or c d" means (a AND b) OR (c AND d); beginGroup/endGroup nest a group.
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    /** The open groups, innermost first; the last one is the whole query. */
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        table = realm.getTable(clazz);
        groups.push(new Group());
    }

    /** An OR of AND-chains; with no condition at all it matches every row. */
    private static class Group implements Predicate<UncheckedRow> {
        final List<List<Predicate<UncheckedRow>>> chains = new ArrayList<>();

        Group() {
            chains.add(new ArrayList<Predicate<UncheckedRow>>());
        }

        @Override
        public boolean test(UncheckedRow row) {
            for (List<Predicate<UncheckedRow>> chain : chains) {
                boolean all = true;
                for (Predicate<UncheckedRow> condition : chain) {
                    all = all && condition.test(row);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private RealmQuery<E> add(Predicate<UncheckedRow> condition) {
        List<List<Predicate<UncheckedRow>>> chains = groups.peek().chains;
        chains.get(chains.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final long column = table.getColumnIndex(fieldName);
        return add(row -> Objects.equals(row.getString(column), value));
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        final long column = table.getColumnIndex(fieldName);
        return add(row -> row.getLong(column) == value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        final long column = table.getColumnIndex(fieldName);
        return add(row -> row.getBoolean(column) == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        final long column = table.getColumnIndex(fieldName);
        return add(row -> Objects.equals(row.getDate(column), value));
    }

    /** Case-sensitive. */
    public RealmQuery<E> contains(String fieldName, String value) {
        final long column = table.getColumnIndex(fieldName);
        return add(row -> row.getString(column).contains(value));
    }

    public RealmQuery<E> or() {
        groups.peek().chains.add(new ArrayList<Predicate<UncheckedRow>>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(groups.pop());
    }

    /** The matching rows now, in the order they were added. */
    List<UncheckedRow> rows() {
        return table.where(groups.getLast());
    }

    /** The matches, kept up to date as the database changes. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, this);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, true);
    }

    public RealmResults<E> findAllSorted(String fieldName, boolean sortAscending) {
        RealmResults<E> results = findAll();
        results.sort(fieldName, sortAscending);
        return results;
    }

    /** The first match in the order rows were added, or null. */
    public E findFirst() {
        realm.checkIfValid();
        List<UncheckedRow> rows = rows();
        return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
    }

    /** The earliest date of the field among the matches, or null when nothing matches. */
    public Date minimumDate(String fieldName) {
        realm.checkIfValid();
        long column = table.getColumnIndex(fieldName);
        Date minimum = null;
        for (UncheckedRow row : rows()) {
            Date date = row.getDate(column);
            if (minimum == null || date.before(minimum)) {
                minimum = date;
            }
        }
        return minimum;
    }
}
