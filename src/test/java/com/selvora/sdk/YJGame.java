/*
 * Sets up one game activity and records each SDK callback as a short string in results, in arrival
 * order, for tests to poll. The constructor starts YJSDKServer, calls TestSupport.freshYJProcess
 * and grants READ_PHONE_STATE before it builds the activity. init, loginDialog and guestLogin
 * build on each other, and each one waits through TestSupport.until until its outcome appears.
 */
package com.selvora.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.YJSDKServer;

/**
 * A game activity on a fresh YJ SDK process, against the YJ server stand-in; the SDK's results are
 * noted as "init 0", "login name", "logout 0", "pay -150", "exit".
 */
public class YJGame implements YJAPI.SDKCallBack {
    /**
     * Tests read this list and sometimes clear it directly; nothing in this class removes entries.
     */
    public final List<String> results = new ArrayList<>();
    public final Activity activity;

    public YJGame() throws Exception {
        YJSDKServer.start();
        TestSupport.freshYJProcess();
        // Granted before any init, because a denied phone permission makes init report -1, as
        // YJLoginTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Init after the agreement was accepted on an earlier start.
     */
    public YJGame init() {
        // With the flag already set, initSDK skips YJFirstAgreementDialog, which otherwise holds
        // init until the player agrees.
        YJSharePreferences.setPrivacyAgreement(activity, true);
        YJAPI.getInstance().initSDK(activity, this);
        TestSupport.until("init", () -> results.contains("init 0"));
        return this;
    }

    public YJLoginDialog loginDialog() {
        YJAPI.getInstance().login(activity);
        // Both checks are needed, because an earlier login dialog that has been dismissed can
        // still be the latest dialog.
        TestSupport.until("login dialog", () -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (YJLoginDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Logs in as a new guest and answers the guest's name.
     */
    public String guestLogin() {
        Dialog login = loginDialog();
        // Only entries added after this size count, so a login entry from an earlier login does
        // not end the wait.
        int before = results.size();
        login.findViewById(id("yj_tv_login_guest_tip")).performClick();
        TestSupport.until("guest login", () -> results.size() > before && results.get(results.size() - 1).startsWith("login "));
        // A last entry of "login player_one" yields "player_one".
        return results.get(results.size() - 1).substring("login ".length());
    }

    /**
     * getIdentifier answers 0 for an unknown name, and findViewById(0) then gives null.
     */
    public int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Override
    public void onInitResult(int code) {
        results.add("init " + code);
    }

    @Override
    public void onLoginResult(YJToken token) {
        // Records only the username taken from the token.
        results.add("login " + token.getUsername());
    }

    @Override
    public void onLogoutResult(int code) {
        results.add("logout " + code);
    }

    @Override
    public void onPayResult(int code) {
        results.add("pay " + code);
    }

    @Override
    public void onExit() {
        results.add("exit");
    }
}
