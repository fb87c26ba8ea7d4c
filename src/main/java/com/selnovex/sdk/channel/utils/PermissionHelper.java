/*
 * One shared instance keeps the grant and deny callbacks of each pending request in two maps keyed
 * by request code. requestPermission stores them and opens PermissionTransparentActivity with the
 * permission list and the code. onPermissionsResult finds them by code, removes them and calls at
 * most one.
 */
package com.selnovex.sdk.channel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions through PermissionTransparentActivity and hands the answer to the
 * callbacks given with the request code.
 */
public class PermissionHelper {
    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static PermissionHelper instance;

    /**
     * An entry lives from requestPermission until onPermissionsResult is called with the same
     * code.
     */
    private final Map<Integer, PermissionGrantCallback> grantCallbacks = new HashMap<>();
    private final Map<Integer, PermissionDenyCallback> denyCallbacks = new HashMap<>();

    public interface PermissionGrantCallback {
        void onPermissionGranted(int requestCode, String[] permissions);
    }

    public interface PermissionDenyCallback {
        /**
         * @param permissions the permissions that were not granted
         */
        void onPermissionDenied(int requestCode, String[] permissions);
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * True only when every listed permission is granted; with no permissions at all it returns
     * true.
     */
    public boolean checkPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public int requestPermission(Context context, int requestCode, PermissionGrantCallback grantCallback,
                                 PermissionDenyCallback denyCallback, String... permissions) {
        // A pending request with the same code has its callbacks replaced, so only the newest pair
        // is answered.
        grantCallbacks.put(requestCode, grantCallback);
        denyCallbacks.put(requestCode, denyCallback);
        Intent intent = new Intent(context, PermissionTransparentActivity.class);
        intent.putExtra(PermissionTransparentActivity.KEY_PERMISSION_LIST, permissions);
        intent.putExtra(PermissionTransparentActivity.KEY_REQUEST_CODE, requestCode);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return requestCode;
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removed before use, so a repeated result for the same code finds no callbacks and calls
        // nothing.
        PermissionGrantCallback grantCallback = grantCallbacks.remove(requestCode);
        PermissionDenyCallback denyCallback = denyCallbacks.remove(requestCode);
        List<String> denied = new ArrayList<>();
        // A permission counts as denied when its result is missing or not granted: for permissions
        // [A, B] and results [GRANTED], B is denied because index 1 has no result, and the deny
        // callback gets [B].
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permission list goes to the deny callback with an empty array, never to the
        // grant callback.
        if (denied.isEmpty() && permissions.length > 0) {
            if (grantCallback != null) {
                grantCallback.onPermissionGranted(requestCode, permissions);
            }
        } else if (denyCallback != null) {
            denyCallback.onPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }
}
