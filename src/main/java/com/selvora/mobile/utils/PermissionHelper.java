/*
 * Tracks runtime permission requests through the instance held by getInstance. A request first
 * checks each permission; if all are held, the granted callback runs at once. Otherwise only the
 * missing ones are asked for under a fresh request code, with the callbacks stored against that
 * code. The activity must pass its onRequestPermissionsResult here, which looks up and removes the
 * stored request and then calls granted or denied.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: asks through the activity and hands the answer to the callbacks given with
 * the request, under the caller's tag.
 */
public class PermissionHelper {
    /**
     * Created lazily by getInstance; the context passed there is not kept.
     */
    private static PermissionHelper instance;
    /**
     * Pending requests keyed by request code; an entry lives from the system prompt until its
     * result arrives.
     */
    private final Map<Integer, Request> requests = new HashMap<>();
    /**
     * Each request takes the next code (0x5100, 0x5101, and so on), so requests that overlap are
     * kept apart.
     */
    private int nextRequestCode = 0x5100;

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String tag, String... permissions);
    }

    public interface PermissionDeniedCallback {
        /**
         * @return true when the denial was handled
         */
        boolean onPermissionDenied(String tag, String... permissions);
    }

    private static final class Request {
        final String tag;
        final PermissionGrantedCallback granted;
        final PermissionDeniedCallback denied;

        Request(String tag, PermissionGrantedCallback granted, PermissionDeniedCallback denied) {
            this.tag = tag;
            this.granted = granted;
            this.denied = denied;
        }
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, PermissionGrantedCallback granted, String... permissions) {
        // Short form with an empty tag and no denied callback, so a refusal reaches nobody.
        requestPermission(activity, "", true, true, granted, null, permissions);
    }

    /**
     * Grants at once when every permission is held; otherwise asks for the missing ones.
     */
    public void requestPermission(Activity activity, String tag, boolean showRationale, boolean isInitFinish,
                                  PermissionGrantedCallback granted, PermissionDeniedCallback denied, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Reports the full list the caller asked for, under the caller's tag.
            granted.onPermissionGranted(tag, permissions);
            return;
        }
        int requestCode = nextRequestCode++;
        requests.put(requestCode, new Request(tag, granted, denied));
        // Only the missing permissions go to the system prompt, so the result arrays hold just
        // those.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means each code is answered once; unknown or repeated codes are
        // ignored.
        Request request = requests.remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result, as when the arrays come back short, counts
            // as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // Here the list is the one the system returned, which holds only the permissions that
            // were missing, not the full request.
            request.granted.onPermissionGranted(request.tag, permissions);
        } else if (request.denied != null) {
            // The denied callback gets only the refused permissions; without one, the refusal is
            // dropped.
            request.denied.onPermissionDenied(request.tag, denied.toArray(new String[0]));
        }
    }

    /**
     * Nothing is waiting on a return from the settings screen.
     */
    public void onResume(Activity activity) {
    }
}
