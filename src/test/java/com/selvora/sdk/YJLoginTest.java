/*
 * Covers init, the first-start agreement, the phone permission, account and guest login, auto
 * login, account switching, exit and role submission through YJAPI. YJGame records callbacks in
 * results, and YJSDKServer answers requests. Most tests call init, which presets the agreement,
 * before logging in. The tests about a first start or a failing init call initSDK directly, so
 * they can act on the agreement dialog or the permission request. Outcomes that depend on the
 * server are awaited with TestSupport.until.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.YJSDKServer;

/**
 * The YJ SDK as a game drives it through YJAPI, against the YJ server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YJLoginTest {
    private YJGame game;
    private List<String> results;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        game = new YJGame();
        results = game.results;
        activity = game.activity;
    }

    private void init() {
        game.init();
    }

    private YJLoginDialog loginDialog() {
        return game.loginDialog();
    }

    /**
     * Always ticks the agreement box, so only the account, the password and the auto-login choice
     * vary between calls, and then presses login.
     */
    private void submit(YJLoginDialog dialog, String account, String password, boolean auto) {
        ((EditText) dialog.findViewById(id("gr_account_login_account"))).setText(account);
        ((EditText) dialog.findViewById(id("gr_account_login_password"))).setText(password);
        ((CheckBox) dialog.findViewById(id("gr_cb_autologin"))).setChecked(auto);
        ((CheckBox) dialog.findViewById(id("gr_cb_agreement"))).setChecked(true);
        dialog.findViewById(id("gr_account_login_log")).performClick();
    }

    @Test
    public void initShowsTheServersAnnouncement() {
        // Game id 1004 goes into the manifest meta-data before init; the test expects YJSDKServer
        // to return an announcement for it, shown as the latest dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("YJSDK_GAME_ID", 1004);
        init();
        assertEquals("今晚 2:00 至 4:00 停服维护，请提前下线。", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(id("yj_tv_msg_tip_content"))).getText().toString());
    }

    @Test
    public void firstInitAsksForTheAgreementThenReportsSuccess() {
        // No agreement flag is stored yet, so initSDK first shows YJFirstAgreementDialog.
        YJAPI.getInstance().initSDK(activity, game);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof YJFirstAgreementDialog);
        agreement.findViewById(id("yj_first_agreement_disagree")).performClick();
        // Disagree leaves the dialog open; only agree lets init continue and stores the agreement
        // flag checked below.
        assertTrue(agreement.isShowing());
        agreement.findViewById(id("yj_first_agreement_agree")).performClick();
        TestSupport.until("init", () -> results.contains("init 0"));
        assertTrue(YJSharePreferences.isPrivacyAgreement(activity));
    }

    @Test
    public void initFailsWhenTheServerDoesNotAnswer() {
        YJAPI.getInstance().initSDK(activity, game);
        // The domain is changed after initSDK but before agree, so the requests made after
        // agreeing go to this address. The test expects no answer there and exactly one result,
        // init -1.
        YJState.get().domain = "http://127.0.0.1:9";
        ShadowDialog.getLatestDialog().findViewById(id("yj_first_agreement_agree")).performClick();
        TestSupport.until("init", () -> !results.isEmpty());
        assertEquals("[init -1]", results.toString());
    }

    @Test
    public void aDeniedPhonePermissionFailsInitAndInitCanRunAgain() {
        // Reverses YJGame's grant, so initSDK asks for READ_PHONE_STATE again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        YJSharePreferences.setPrivacyAgreement(activity, true);
        YJAPI.getInstance().initSDK(activity, game);
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // One PERMISSION_DENIED per requested permission, so the array always matches what initSDK
        // asked for.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Robolectric never answers the request, so the denial is passed to YJAPI by hand and init
        // -1 is expected immediately.
        YJAPI.getInstance().onRequestPermissionsResult(activity, ask.requestCode, ask.requestedPermissions, denied);
        assertEquals("[init -1]", results.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A successful init after the grant shows that a failed init leaves the SDK able to init
        // again.
        init();
    }

    @Test
    public void accountLoginChecksThePasswordAndReportsTheToken() throws Exception {
        TestSupport.registerYJAccount("player_one", "right-pass");
        init();
        YJLoginDialog dialog = loginDialog();
        // The two-letter account is rejected without waiting, so the length check runs before any
        // server call.
        submit(dialog, "pl", "right-pass", false);
        assertEquals("账号长度需为6-20位", ShadowToast.getTextOfLatestToast());

        // A wrong password depends on the server's reply, so the test waits for the toast; the
        // dialog stays open and no one is logged in.
        submit(dialog, "player_one", "wrong-pass", false);
        TestSupport.until("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(YJAPI.getInstance().isLogged());

        submit(dialog, "player_one", "right-pass", false);
        TestSupport.until("login", () -> results.contains("login player_one"));
        assertFalse(dialog.isShowing());
        assertTrue(YJAPI.getInstance().isLogged());
    }

    @Test
    public void guestLoginCreatesAnAccountAndLogsIn() {
        init();
        YJLoginDialog dialog = loginDialog();
        dialog.findViewById(id("yj_tv_login_guest_tip")).performClick();
        // Two entries means init 0 plus one login; the generated guest name is expected to start
        // with yk.
        TestSupport.until("guest login", () -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("login yk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rememberedAccountLogsInByItselfUntilLogout() throws Exception {
        TestSupport.registerYJAccount("player_auto", "auto-pass");
        init();
        // Auto-login is ticked here, and that choice is what lets the next start log in without a
        // dialog.
        submit(loginDialog(), "player_auto", "auto-pass", true);
        TestSupport.until("login", () -> results.contains("login player_auto"));

        TestSupport.freshYJProcess();
        // Cleared so the wait below matches only the login from the new start.
        results.clear();
        init();
        YJAPI.getInstance().login(activity);
        TestSupport.until("auto login", () -> results.contains("login player_auto"));
        // Every shown dialog is checked, not just the latest, so a login dialog left open at any
        // point fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("no login dialog", shown instanceof YJLoginDialog && shown.isShowing());
        }

        YJAPI.getInstance().logout(activity);
        // logout reports at once, and the next login dialog comes prefilled with the remembered
        // account.
        assertEquals("logout 0", results.get(results.size() - 1));
        assertFalse(YJAPI.getInstance().isLogged());
        YJLoginDialog dialog = loginDialog();
        assertEquals("player_auto", ((EditText) dialog.findViewById(id("gr_account_login_account"))).getText().toString());
    }

    @Test
    public void switchAccountReportsTenAndAsksForAnAccount() throws Exception {
        init();
        game.guestLogin();
        // Action 103 is sent with empty arguments and no listener. results then holds init, login
        // and logout 10 at index 2, and a new login dialog is showing.
        ActionBroadcast.getInstance().sendAction(activity, 103, new Bundle(), null);
        assertEquals("logout 10", results.get(2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof YJLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitAsksThenEndsTheGame() {
        init();
        // Kills recorded by earlier tests would make wasKilled true, so the record is cleared
        // first.
        ShadowProcess.clearKilledProcesses();
        YJAPI.getInstance().exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YJExitDialogFragment);
        // Cancel keeps the process alive; the second exit presses confirm, which is expected to
        // report exit and kill this pid.
        dialog.findViewById(id("yj_btn_msg_tip_cancel")).performClick();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        YJAPI.getInstance().exit(activity);
        ShadowDialog.getLatestDialog().findViewById(id("yj_btn_msg_tip_confirm")).performClick();
        assertTrue(results.contains("exit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void submittedRoleReachesTheServer() {
        init();
        String account = game.guestLogin();
        YJUserExtraData data = new YJUserExtraData();
        // Each field maps to one part of the server's summary: server id, role id, role name,
        // level, and finally this data type.
        data.setDataType(2);
        data.setServerID("s1");
        data.setRoleID("r9");
        data.setRoleName("剑客");
        data.setRoleLevel(3);
        YJAPI.getInstance().submitExtendData(activity, data);
        // roleOf stays null until the upload arrives, hence the wait; YJState also keeps the
        // submitted data.
        TestSupport.until("role", () -> YJSDKServer.roleOf(account) != null);
        assertEquals("server s1 role r9 剑客 level 3 type 2", YJSDKServer.roleOf(account));
        assertNotNull(YJState.get().getUserExtraData());
    }

    private int id(String name) {
        return game.id(name);
    }
}
