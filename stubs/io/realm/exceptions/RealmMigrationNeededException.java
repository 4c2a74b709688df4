// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// thrown when the stored tables do not match the model classes or the schema version.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String path;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
