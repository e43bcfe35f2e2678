/*
 * One shared instance runs one request at a time. chekPermissions keeps the data and callback in
 * mData and mResult and asks the system only for the missing permissions. The host activity must
 * forward onRequestPermissionsResult and onActivityResult here, and finish returns the data and
 * clears the pending state. mInSettings selects which forwarded result is awaited: before the
 * settings page opens, only the permission answer is taken; after it opens, only the page's
 * activity result is.
 */
package com.brimemex.smdl.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions of a PermissionData that are not yet granted and sorts the answers into
 * granted, denied and permanently denied. When some are permanently denied, a dialog with the tip
 * texts offers the app's settings page; the callback then comes once the player is back from it.
 * Each request is called back once.
 */
public class PermissionsUtils {

    /**
     * Receives the same PermissionData object with its answer lists filled.
     */
    public interface IPermissionsResult {
        void callbackPermissons(PermissionData permissionData);
    }

    private static PermissionsUtils instance;

    private PermissionData mData;
    private IPermissionsResult mResult;
    private boolean mInSettings;

    /**
     * Creation is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Example: with CAMERA already granted and RECORD_AUDIO not, CAMERA goes straight to granted
     * and only RECORD_AUDIO is requested. If nothing is missing, the callback runs synchronously
     * before this method returns.
     */
    public void chekPermissions(Activity activity, PermissionData data, IPermissionsResult result, boolean showTips) {
        // The lists are cleared so a PermissionData reused for a second check does not carry over
        // earlier answers.
        data.grantedPermissions.clear();
        data.deniedPermissions.clear();
        data.permanentlyDeniedPermissions.clear();
        List<String> missing = new ArrayList<>();
        for (String permission : data.paramLinkedHashMap.keySet()) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                data.grantedPermissions.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.callbackPermissons(data);
            return;
        }
        // The pending state is stored only when a system request is made. A check started while
        // another is pending replaces it.
        mData = data;
        mResult = result;
        mInSettings = false;
        // Activity.requestPermissions and checkSelfPermission exist only from API 23 on. The
        // answers arrive in the activity's onRequestPermissionsResult.
        activity.requestPermissions(missing.toArray(new String[0]), data.RequestCode);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The answer is ignored when nothing is pending, when the settings page is already open,
        // or when the request code belongs to another request.
        if (mData == null || mInSettings || requestCode != mData.RequestCode) {
            return;
        }
        // permissions and grantResults are parallel arrays. An interrupted request delivers empty
        // arrays, which add nothing and so end in finish with no new answers.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mData.grantedPermissions.add(permissions[i]);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                mData.deniedPermissions.add(permissions[i]);
            } else {
                mData.permanentlyDeniedPermissions.add(permissions[i]);
            }
        }
        // With no permanent denials, the callback comes at once.
        if (mData.permanentlyDeniedPermissions.isEmpty()) {
            finish();
            return;
        }
        // tipInfos must hold at least three entries: the title, the message and the positive
        // button text.
        String[] tips = mData.tipInfos;
        // The dialog cannot be cancelled, so back cannot dismiss it and the player must choose one
        // of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(tips[0])
                .setMessage(tips[1])
                .setCancelable(false)
                .setPositiveButton(tips[2], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is set before the settings page opens, so onActivityResult accepts
                        // its result and onRequestPermissionsResult ignores stray answers.
                        mInSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // RequestCode is reused as the activity request code. The settings page
                        // returns no useful resultCode, so onActivityResult re-checks each
                        // permission instead.
                        activity.startActivityForResult(intent, mData.RequestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the request with the permanent denials left as they are.
                        finish();
                    }
                })
                .show();
    }

    /** Back from the settings page: permanently denied permissions granted there move to granted. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mData == null || !mInSettings || requestCode != mData.RequestCode) {
            return;
        }
        List<String> still = new ArrayList<>();
        // Only the permanently denied permissions are re-checked; ones in deniedPermissions stay
        // there even if they were granted on the settings page.
        for (String permission : mData.permanentlyDeniedPermissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                mData.grantedPermissions.add(permission);
            } else {
                still.add(permission);
            }
        }
        // The list is refilled in place with the permissions still refused, because the caller
        // holds this same list object.
        mData.permanentlyDeniedPermissions.clear();
        mData.permanentlyDeniedPermissions.addAll(still);
        finish();
    }

    /**
     * The fields are cleared before the callback runs, so a callback that starts a new check is
     * not wiped out afterwards.
     */
    private void finish() {
        PermissionData data = mData;
        IPermissionsResult result = mResult;
        mData = null;
        mResult = null;
        result.callbackPermissons(data);
    }
}
