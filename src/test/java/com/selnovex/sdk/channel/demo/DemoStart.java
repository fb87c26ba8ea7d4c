/*
 * Drives one polling loop in start: each pass steps the paused main looper, lets background
 * answers land, then looks at the current activity and the latest dialog. agree and grant act for
 * the player, and save writes each newly shown screen to a numbered PNG once. The state carried
 * across passes is the current activity, the set of windows already saved and the screen counter.
 */
package com.selnovex.sdk.channel.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;
import com.selnovex.sdk.channel.dialog.FirstAgreementDialog2;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import standin.DFPlatformServer;
import standin.YJSDKServer;

/**
 * Starts the demo app as a device would: the stand-in servers, the Application from the
 * manifest, then the launcher activity and each activity it starts. It prints the log and writes
 * a PNG of each screen shown under target/screens/. The player's part is to agree to the
 * agreements and allow the permissions; it stops at the login screen. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {
    /**
     * Activities and dialogs already drawn, so a screen that stays up across passes is written
     * once.
     */
    private final Set<Object> saved = new HashSet<>();
    /**
     * Numbers the files in the order screens appeared, so the first file is 1-SplashActivity.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the run prints the SDK's log as it goes.
        ShadowLog.stream = System.out;
        DFPlatformServer.start();
        YJSDKServer.start();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 20 seconds the loop just ends; nothing fails if the login dialog never appears.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the virtual clock so delayed posts fire; the real sleep lets HTTP
            // threads post their answers, and the second idle runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            save(current, current.getWindow().getDecorView(), current.getClass().getSimpleName());
            // Only the newest dialog is looked at, so one covered by a later dialog is neither
            // saved nor clicked.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog, dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                if (dialog instanceof FirstAgreementDialog2) {
                    agree(dialog, "df_channel_agreement_agree");
                } else if (dialog instanceof YJFirstAgreementDialog) {
                    agree(dialog, "yj_first_agreement_agree");
                } else if (dialog instanceof YJLoginDialog) {
                    // The login dialog ends the run; its screen was already saved above.
                    return;
                }
            }
            // One started intent is taken per pass; starting H5Activity makes it the current
            // activity, while the permission activity is answered in place and current stays.
            Intent next = shadowOf(current).getNextStartedActivity();
            // A null intent, or one without a component, becomes the empty string, which matches
            // neither branch below.
            String started = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (started.equals(H5Activity.class.getName())) {
                current = Robolectric.buildActivity(H5Activity.class, next).setup().get();
            } else if (started.equals(PermissionTransparentActivity.class.getName())) {
                grant(next);
            }
        }
    }

    /**
     * The system asks for the permissions; the player allows them.
     */
    private static void grant(Intent request) {
        String[] permissions = request.getStringArrayExtra(PermissionTransparentActivity.KEY_PERMISSION_LIST);
        System.out.println("player: allow " + String.join(", ", permissions));
        // The permissions are granted in the shadow application before the result is delivered, so
        // later checks agree with it; the new int array holds zeros, which is
        // PackageManager.PERMISSION_GRANTED for each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        // Built from the same request intent, with the request code taken from it (0 if absent),
        // and the result handed straight to the activity.
        Robolectric.buildActivity(PermissionTransparentActivity.class, request).setup().get().onRequestPermissionsResult(
                request.getIntExtra(PermissionTransparentActivity.KEY_REQUEST_CODE, 0), permissions, granted);
    }

    private static void agree(Dialog dialog, String button) {
        System.out.println("player: agree");
        dialog.findViewById(ResUtil.getViewId(dialog.getContext(), button)).performClick();
    }

    private void save(Object shown, View view, String name) throws Exception {
        // HashSet.add returns false for an object already in the set, so nothing is drawn twice.
        if (!saved.add(shown)) {
            return;
        }
        // A view not yet laid out measures 0×0, and createBitmap rejects sizes below 1, so each
        // side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens on first
        // use.
        File file = new File("target/screens/" + (++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
