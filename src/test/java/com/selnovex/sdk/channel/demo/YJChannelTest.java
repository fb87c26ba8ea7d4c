/*
 * Runs the demo MainActivity on the YJ channel from start to exit. loggedIn is the shared setup:
 * it starts both local servers, resets the YJ process state, and registers the account. It also
 * grants the phone permission and stores the privacy choice as accepted, then fills and submits
 * the login dialog. Each test calls loggedIn first and then works with the activity and login
 * fields it leaves set. The first test covers role upload, logout and exit; the second covers
 * payment through the YJWebReActivity page.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJPayDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.DFPlatformServer;
import standin.YJSDKServer;

/**
 * The demo MainActivity on the YJ channel (the manifest's channel), against the YJ and DF
 * platform stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class YJChannelTest {

    private MainActivity activity;
    private Dialog login;

    /**
     * The order matters: the servers and the registered account must exist before setup, since
     * login runs against them as soon as MainActivity starts.
     */
    private void loggedIn(String account) throws Exception {
        DFPlatformServer.start();
        YJSDKServer.start();
        TestSupport.freshYJProcess();
        TestSupport.registerYJAccount(account, "channel-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YJSharePreferences.setPrivacyAgreement(RuntimeEnvironment.getApplication(), true);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login dialog appears asynchronously, so the test polls until the newest dialog is a
        // YJLoginDialog before reading it.
        TestSupport.until("login dialog", () -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog);
        login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(ResUtil.getId(activity, "gr_account_login_account"))).setText(account);
        ((EditText) login.findViewById(ResUtil.getId(activity, "gr_account_login_password"))).setText("channel-pass");
        ((CheckBox) login.findViewById(ResUtil.getId(activity, "gr_cb_agreement"))).setChecked(true);
        login.findViewById(ResUtil.getId(activity, "gr_account_login_log")).performClick();
        TextView userName = activity.findViewById(ResUtil.getId(activity, "tv_username"));
        // Login is done only when the game screen shows the same account name the dialog sent.
        TestSupport.until("login with the game url", () -> account.contentEquals(userName.getText()));
    }

    @Test
    public void yjChannelLogsInUploadsLogsOutAndExits() throws Exception {
        loggedIn("channel_player");

        activity.findViewById(ResUtil.getId(activity, "btn_createRole")).performClick();
        // The role arrives at the server asynchronously; the expected string combines server 1,
        // role id 12345678, the role name, level 1 and type 2 as the demo sends them.
        TestSupport.until("role", () -> YJSDKServer.roleOf("channel_player") != null);
        assertEquals("server 1 role 12345678 角色名 level 1 type 2", YJSDKServer.roleOf("channel_player"));

        activity.findViewById(ResUtil.getId(activity, "btn_logout")).performClick();
        // A logout must bring up a new login dialog, so the check needs one that differs from the
        // first and is still a YJLoginDialog.
        TestSupport.until("login again", () -> ShadowDialog.getLatestDialog() != login
                && ShadowDialog.getLatestDialog() instanceof YJLoginDialog);

        // Killed pids are cleared first, so wasKilled below reflects only the exit triggered here.
        ShadowProcess.clearKilledProcesses();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.until("exit dialog", () -> ShadowDialog.getLatestDialog() instanceof YJExitDialogFragment);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "yj_btn_msg_tip_confirm")).performClick();
        assertTrue(activity.isFinishing());
        // Confirming exit both finishes the activity and kills the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void alipayOpensThePayPageAndLeavingItReportsUnpaid() throws Exception {
        loggedIn("channel_payer");
        activity.findViewById(ResUtil.getId(activity, "iv_pay")).performClick();
        TestSupport.until("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        ViewGroup body = pay.findViewById(ResUtil.getId(activity, "yj_form_body"));
        // Children are read by position in yj_form_body: index 1 is the amount line and index 3 is
        // the payment option clicked, so a change in layout order breaks these lines.
        assertEquals("金额：1元", ((TextView) body.getChildAt(1)).getText().toString());
        body.getChildAt(3).performClick();
        // A one-slot array lets the lambda store the intent it polled, because
        // getNextStartedActivity pops the intent and a local used in a lambda cannot be
        // reassigned.
        Intent[] page = new Intent[1];
        TestSupport.until("pay page", () -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(YJWebReActivity.class.getName(), page[0].getComponent().getClassName());
        // The extra named by EXTRA_BACKGROUND carries the payment type chosen on the form.
        assertEquals("alipay", page[0].getStringExtra(YJWebReActivity.EXTRA_BACKGROUND));

        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, page[0]).setup().get();
        WebView view = web.findViewById(ResUtil.getId(web, "gr_web_recharge"));
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:18081/pay?order=YJ"));
        // Leaving the page with back, without paying, is expected to show the unpaid toast and log
        // a failed pay callback under the "YJSDKDemo" tag.
        web.onBackPressed();
        TestSupport.until("unpaid", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("YJSDKDemo").stream().anyMatch(item -> item.msg.equals("支付回调失败")));
    }
}
