// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// a list field of a model. Made with new it is unmanaged and holds the objects themselves; a
// proxy's list is managed and reads and writes the row's link list. An unmanaged object added to
// a managed list is first copied into the Realm (or updates the stored one of the same key).
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        unmanaged = new ArrayList<>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    @Override
    public E get(int location) {
        if (unmanaged != null) {
            return unmanaged.get(location);
        }
        realm.checkIfValid();
        return realm.get(clazz, view.getRow(location));
    }

    @Override
    public int size() {
        if (unmanaged != null) {
            return unmanaged.size();
        }
        realm.checkIfValid();
        return (int) view.size();
    }

    @Override
    public void add(int location, E object) {
        if (unmanaged != null) {
            unmanaged.add(location, object);
            return;
        }
        realm.checkIfValid();
        view.insert(location, realm.copyToRealmOrUpdate(object).row.getIndex());
    }

    /** Takes the object out of the list only; it stays in the database. */
    @Override
    public E remove(int location) {
        E object = get(location);
        if (unmanaged != null) {
            unmanaged.remove(location);
        } else {
            view.remove(location);
        }
        return object;
    }

    @Override
    public void clear() {
        if (unmanaged != null) {
            unmanaged.clear();
        } else {
            realm.checkIfValid();
            view.clear();
        }
    }
}
