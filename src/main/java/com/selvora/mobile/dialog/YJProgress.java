/*
 * Holds one static ProgressDialog for every caller. show builds a new dialog only when there is
 * none or its owner activity differs from the one given; otherwise it reuses the dialog, updates
 * the message and shows it again. dismiss hides the dialog only if it is showing.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The SDK's one waiting dialog, shared by everything that waits for the server.
 */
public final class YJProgress {
    /**
     * Bound to the activity that created it and reused until a different activity calls show.
     */
    private static ProgressDialog dialog;

    private YJProgress() {
    }

    public static void show(Activity activity, String msg) {
        // A null or finishing activity gets no dialog, and any existing dialog is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The old dialog is dismissed before a new one is built for the new activity.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dismiss();
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            // The back key cannot close it; only dismiss() does.
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
