// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the base of the model classes. An object made with new is unmanaged and keeps its own fields;
// a managed one is a generated proxy whose realm and row are set, and whose fields live in the row.
package io.realm;

import io.realm.internal.UncheckedRow;

public abstract class RealmObject {

    protected Realm realm;
    protected UncheckedRow row;

    /** Removes the object's row from the database. */
    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().remove(row.getIndex());
    }

    /** False for an unmanaged object, a removed one, or one whose Realm is closed. */
    public boolean isValid() {
        return realm != null && !realm.isClosed() && row.isAttached();
    }
}
