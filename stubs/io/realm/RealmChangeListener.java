// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// told on its Realm's thread after each commit on the Realm's path.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
