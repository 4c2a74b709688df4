/*
 * Exports the stored tweet collections to one JSON file in the public Downloads folder and imports
 * them back from it, each on a background method. Both buttons first check the
 * write-external-storage permission. If it is missing, they ask for it and return, and a grant
 * re-enters the same click under that action's own request code. Export writes a map from
 * collection name to that collection's user id strings. Import reads the same shape and rebuilds
 * each collection with its users, and both use the path from getCollectionsPath.
 */
package com.jalnotor.condor.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.models.RealmString;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.tools.PermissionsCompat;
import com.jalnotor.helpers.android.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_deus_ex)
public class DeusExActivity extends CondorActivity {

    /**
     * A file name only; getCollectionsPath joins it to the Downloads directory, so export and
     * import use the same file.
     */
    public static final String EXPORT_PATH = "collections_condor.json";
    /**
     * Each click asks under its own code so onRequestPermissionsResult knows which action to
     * resume; the two values must stay distinct.
     */
    public static final int PERMISSION_WRITE = 305;
    public static final int PERMISSION_IMPORT = 306;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If the permission dialog is interrupted, grantResults comes back empty, so check its
            // length before reading index 0. A grant re-enters the click that asked, which checks
            // the permission again.
            case PERMISSION_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onExportClick();
                }
                break;
            case PERMISSION_IMPORT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onImportClick();
                }
                break;
        }
    }

    @Click(R.id.export_collections_button)
    void onExportClick() {
        if (!PermissionsCompat.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsCompat.askForMPermissions(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERMISSION_WRITE,
                    R.string.save_media_image_permission_error);
            return;
        }

        startToExport();
    }

    @Background
    protected void startToExport() {
        // Realm instances belong to the thread that opens them, so this one is opened and closed
        // inside the background method, and the file write happens after the close.
        Realm realm = RealmGuardian.getRealm(this);
        // Keyed by collection name, so put replaces and two collections with the same name leave
        // only the later one's ids; e.g. a collection "news" with users 12 and 34 yields the entry
        // "news" -> ["12","34"].
        ArrayMap<String, List<String>> mapCollections = new ArrayMap<>();

        for (RealmTweetsCollection collection : RealmGuardian.getCollections(realm)) {
            List<String> listIds = new ArrayList<>();
            for (RealmString userId : collection.getListUsersId()) {
                listIds.add(userId.getName());
            }
            mapCollections.put(collection.getName(), listIds);
        }

        Gson gson = new Gson();
        // Gson writes the ArrayMap as a JSON object, e.g. {"news":["12","34"]}, the shape
        // startToImport reads back.
        String json = gson.toJson(mapCollections);
        realm.close();

        String path = getCollectionsPath();
        FileUtils.writeFile(this, path, json);
        toastInUiThread("Export saved on " + path);
    }

    @Click(R.id.import_collections_button)
    void onImportClick() {
        // Import asks for the same write permission as export but under PERMISSION_IMPORT, so a
        // grant resumes the import.
        if (!PermissionsCompat.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsCompat.askForMPermissions(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERMISSION_IMPORT,
                    R.string.save_media_image_permission_error);
            return;
        }

        startToImport();
    }

    @Background
    protected void startToImport() {
        String path = getCollectionsPath();
        Realm realm = null;
        try {
            // A missing file, unreadable JSON or a null result all end in the catch below, which
            // closes the Realm if it was opened and tells the user.
            String json = FileUtils.readFile(new File(path));

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayMap
            // of string lists matching what export writes.
            Type listType = new TypeToken<ArrayMap<String, List<String>>>(){}.getType();
            ArrayMap<String, List<String>> mapCollections = gson.fromJson(json, listType);

            realm = RealmGuardian.getRealm(this);
            // Each key becomes a new collection and every id in its list is added to it in file
            // order.
            for (String collectionName : mapCollections.keySet()) {
                RealmTweetsCollection collection = RealmGuardian.createNewCollectionFromRealm(realm, collectionName);
                List<String> usersIds = mapCollections.get(collectionName);
                for (String userId : usersIds) {
                    RealmGuardian.addUserToCollection(realm, collection, userId);
                }
            }
            // Closed here on success; on any exception the catch closes it instead.
            realm.close();

            // The count is the number of keys, e.g. a file with three names gives "Import done
            // with 3 collections".
            toastInUiThread(String.format("Import done with %s collections", mapCollections.keySet().size()));
        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null) {
                realm.close();
            }
            toastInUiThread("Import failed");
        }
    }

    private String getCollectionsPath() {
        // Yields the Downloads directory path followed by the separator and
        // collections_condor.json.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + EXPORT_PATH;
    }
}
