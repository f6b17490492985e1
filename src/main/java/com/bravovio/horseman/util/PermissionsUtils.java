/*
 * Handles permission checks through one shared instance that keeps a single pending callback.
 * chekPermissions stores the callback and requests only the missing permissions under
 * REQUEST_CODE. The activity then forwards the system's answer to onRequestPermissionsResult,
 * which answers that callback once and forgets it. A second check made before the first is
 * answered replaces the earlier callback.
 */
package com.bravovio.horseman.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check with a result callback. The activity passes its permission answers on
 * to onRequestPermissionsResult (BaseActivity does).
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;
    /** Open the app's system settings page when a permission is refused. */
    public static boolean showSystemSetting = true;

    private static final PermissionsUtils INSTANCE = new PermissionsUtils();
    /**
     * Null means nothing is pending, so results with the right code that arrive again are ignored.
     */
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    /**
     * passPermissons at once when every permission is held; otherwise asks for the missing ones and
     * answers when the user has decided.
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array leaves nothing missing, so passPermissons is called straight
        // away.
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            // Only the ungranted permissions go to the system dialog, so ones already held are not
            // asked for again.
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // The callback is cleared before it is called, so a callback that starts a new check keeps
        // its fresh callback.
        mPermissionsResult = null;
        // An empty grantResults array, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            result.passPermissons();
            return;
        }
        // The settings page opens first, and forbitPermissons is still called whether or not it
        // opens.
        if (showSystemSetting) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
        result.forbitPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
