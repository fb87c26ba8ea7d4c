/*
 * Screen helpers: a device feature check, a reflective read of system properties, and a way to
 * capture a dialog's window as a bitmap and keep it in private storage. Capture works in steps:
 * snapShotDialog waits for the decor view and passes its width and height. snapShot can then draw
 * it, and saveBitmap can write the result.
 */
package com.selvora.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.utils.MethodPasser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenUtils {

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // True only when the package manager reports that exact feature name.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static class SystemProperties {
        /**
         * The property's value, "" when unset or unreadable.
         */
        public static String get(String key) {
            try {
                // The class is not part of the public SDK, so it is looked up by name and its
                // static get is invoked with a null receiver.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                return (String) clazz.getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Passes once the dialog has been laid out, so that it can be drawn.
     */
    public static void snapShotDialog(Context context, final Dialog dialog, final MethodPasser passer) {
        final View decor = dialog.getWindow().getDecorView();
        // Posting queues the call on the view's message queue, so the size is read after the
        // pending layout work rather than at once.
        decor.post(new Runnable() {
            @Override
            public void run() {
                passer.onPass(decor.getWidth(), decor.getHeight());
            }
        });
    }

    public static Bitmap snapShot(Context context, Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects 0; a view not yet laid
        // out therefore gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture as a PNG in this app's private files, which other apps cannot read.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp in the name keeps successive saves from overwriting one
        // another.
        File file = new File(context.getFilesDir(), "account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.d("saved " + file);
        } catch (IOException e) {
            // A write failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
