/*
 * Each test begins from setUp: the local DFPlatformServer running, READ_PHONE_STATE granted and
 * QuickChannelSDK chosen in meta-data; most then go through startLoggedIn, which builds
 * MainActivity and waits until its user-name view shows a "qk" name. Results are read from
 * outside: log joins what was logged under a tag such as QuickSDK or DFAd, click taps a view and
 * drains the main looper, and ShadowDialog and ShadowProcess expose dialogs and the process kill.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.QuickChannelSDK;
import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;
import com.selnovex.sdk.channel.dialog.CustomAlertDialog;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.quicksdk.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.stream.Collectors;

import standin.DFPlatformServer;

/**
 * The demo MainActivity on the Quick channel (the manifest's channel), against the QuickSDK and
 * DF platform stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickChannelTest {
    /**
     * Kept so tests can drive lifecycle steps after setup, such as pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextView userName;

    @Before
    public void setUp() throws Exception {
        DFPlatformServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.useChannel(QuickChannelSDK.class);
    }

    private void startLoggedIn() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        userName = activity.findViewById(ResUtil.getId(activity, "tv_username"));
        // Login completes asynchronously; a name starting with "qk" shows that it has finished.
        TestSupport.until("login", () -> userName.getText().toString().startsWith("qk"));
    }

    @Test
    public void initLogsInThroughVerificationAndTheGameUrl() {
        startLoggedIn();
        // The QuickSDK log must hold "init" with the product code, and "login" with the exact name
        // now shown on screen.
        assertTrue(log("QuickSDK").contains("init demo_product_code"));
        assertTrue(log("QuickSDK").contains("login " + userName.getText()));
    }

    @Test
    public void payAndPlayerInfoReachQuickSdk() throws Exception {
        startLoggedIn();
        // Called after login, so the recorder wraps the listener DFPlatformAPI holds at that
        // moment.
        List<String> game = TestSupport.recordGameResults();
        click("iv_pay");
        // The demo's pay button reaches QuickSDK with price and amount 1.0 and gives the game
        // exactly one pay failure; the order of 650 below arrives as 6.5, 650 divided by 100.
        assertTrue(log("QuickSDK"), log("QuickSDK").contains("price 1.0 amount 1.0"));
        assertEquals("[onPayResult false]", game.toString());
        OrderInfo order = new OrderInfo();
        order.amount = 650;
        DFPlatformAPI.getInstance().pay(order);
        assertTrue(log("QuickSDK"), log("QuickSDK").contains("price 6.5 amount 6.5"));
        // Creating a role forwards role info with create=true and the demo's role name.
        click("btn_createRole");
        assertTrue(log("QuickSDK").contains("setGameRoleInfo create=true"));
        assertTrue(log("QuickSDK").contains("gameRoleName=角色名"));
    }

    @Test
    public void logoutAndSwitchAccountLogInAgain() {
        startLoggedIn();
        String first = userName.getText().toString();
        // Blanking the name means the wait only succeeds once a new login writes it again; after
        // logout the same account returns.
        userName.setText("");
        click("btn_logout");
        TestSupport.until("login after logout", () -> first.equals(userName.getText().toString()));

        // The wait requires a "qk" name different from the first one.
        User.getInstance().switchAccount(activity);
        TestSupport.until("login as the other account", () -> userName.getText().toString().startsWith("qk")
                && !first.equals(userName.getText().toString()));
    }

    @Test
    public void exitAsksFirstAndQuitsOnConfirm() {
        startLoggedIn();
        // Clears recorded kills so that wasKilled below reflects only this test.
        ShadowProcess.clearKilledProcesses();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomAlertDialog);
        assertTrue(dialog.isShowing());

        // The negative button closes the dialog without killing the process, and onBackPressed
        // afterwards does not finish the activity.
        dialog.findViewById(ResUtil.getViewId(activity, "df_channel_custom_alert_dialog_negative_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press shows the same dialog instance again, and its positive button kills
        // the process.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(ResUtil.getViewId(activity, "df_channel_custom_alert_dialog_positive_btn")).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adFailsWithoutOptionsAndIsNotSupportedWithThem() {
        startLoggedIn();
        click("btn_switch");
        // Without an ad app id and key the reward ad fails asking for setSDKOptions; with them it
        // fails as not supported, so the options are checked first.
        assertTrue(log("DFAd").contains("reward ad failed: Please setSDKOptions"));

        DFPlatformAPI.getInstance().setSDKOptions(new DFPlatformConfiguration.Builder(activity)
                .setAdAppId("app").setAdAppKey("key").build());
        click("btn_switch");
        assertTrue(log("DFAd").contains("reward ad failed: not support ad"));
    }

    @Test
    public void lifecycleIsForwardedToQuickSdk() {
        startLoggedIn();
        // A touch and each lifecycle step are fed in, and every call must appear in the QuickSDK
        // log; the two result callbacks are matched with their request codes, 7 and 8.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.newIntent(new Intent()).saveInstanceState(new Bundle()).pause().stop().restart().start().resume();
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.pause().stop().destroy();
        String log = log("QuickSDK");
        for (String call : new String[]{"onNewIntent", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onActivityResult 7", "onRequestPermissionsResult 8", "onDestroy"}) {
            assertTrue(call, log.contains(call));
        }
    }

    @Test
    public void initAsksForThePhonePermissionFirst() {
        // Overrides setUp's grant, so building the activity starts PermissionTransparentActivity
        // with READ_PHONE_STATE first, and QuickSDK logs no init yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), ask.getComponent().getClassName());
        String[] permissions = ask.getStringArrayExtra(PermissionTransparentActivity.KEY_PERMISSION_LIST);
        assertEquals(Manifest.permission.READ_PHONE_STATE, permissions[0]);
        assertFalse(log("QuickSDK").contains("init "));

        PermissionTransparentActivity page = Robolectric.buildActivity(PermissionTransparentActivity.class, ask).setup().get();
        // A denial finishes the permission page, and login still completes afterwards without the
        // permission.
        page.onRequestPermissionsResult(ask.getIntExtra(PermissionTransparentActivity.KEY_REQUEST_CODE, -1),
                permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(page.isFinishing());
        userName = activity.findViewById(ResUtil.getId(activity, "tv_username"));
        TestSupport.until("login without the permission", () -> userName.getText().toString().startsWith("qk"));
    }

    private void click(String id) {
        // performClick returns true only if the view has a click listener, so tapping an unwired
        // view fails with its id.
        assertTrue(id, activity.findViewById(ResUtil.getId(activity, id)).performClick());
        // The always-true condition means a single idle pass of the main looper, running what the
        // click posted.
        TestSupport.until("idle", () -> true);
    }

    private static String log(String tag) {
        // All messages under the tag, one per line, so contains matches anything that tag logged
        // during the test.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
