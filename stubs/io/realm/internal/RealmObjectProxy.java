// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// the mark of a generated proxy, a model object whose fields live in a table row.
package io.realm.internal;

public interface RealmObjectProxy {
}
