// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// names the in-memory database (by the path of the file Realm would use) and its schema version.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    private final String path;
    private final long schemaVersion;

    private RealmConfiguration(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {

        private final File folder;
        private long schemaVersion;

        /** The database "default.realm" in the app's files folder. */
        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, "default.realm").getAbsolutePath(), schemaVersion);
        }
    }
}
