package com.jalnotor.condor.tools;

import android.content.pm.PackageManager;

import com.jalnotor.condor.activities.CondorActivity;
import com.jalnotor.helpers.android.UIHelper;

/**
 * PermissionsCompat helps managing runtime permission for Android M.
 */
public class PermissionsCompat {

    /**
     * Ask for MPermissions
     * @param activity Current Activity
     * @param permission Permission
     * @param requestCode Request Code
     * @param rationaleMessageId Rationale Message ID to display on Toast if needed
     * @return True if the app can access this permission, false otherwise.
     */
    public static boolean askForMPermissions(CondorActivity activity, String permission,
                                             int requestCode, int rationaleMessageId) {
        // Before Android M, permissions are granted at install time, so this returns true without
        // checking.
        if (activity.isMarshmallow()
                && activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (activity.shouldShowRequestPermissionRationale(permission)) {
                UIHelper.toast(activity, activity.getString(rationaleMessageId));
            }

            // The answer arrives later through the activity's permission callback with this
            // requestCode.
            activity.requestPermissions(new String[]{permission}, requestCode);

            // False means a request is pending, not that it was refused; callers should wait for
            // the callback.
            return false;
        }
        return true;
    }

    /**
     * Has the app permission to use the given permission
     * @param activity Current Activity
     * @param permission permission
     * @return True or False
     */
    public static boolean hasPermission(CondorActivity activity, String permission) {
        // Same check as askForMPermissions, but it never prompts the user.
        if (activity.isMarshmallow()
                && activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

}
