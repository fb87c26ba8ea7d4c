package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.DFPlatformServer;
import standin.YJSDKServer;

/**
 * The demo MainActivity on the YJ channel (the manifest's channel), against the YJ and DF
 * platform stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class YJChannelTest {

    @Test
    public void yjChannelLogsInUploadsLogsOutAndExits() throws Exception {
        DFPlatformServer.start();
        YJSDKServer.start();
        TestSupport.freshYJProcess();
        TestSupport.registerYJAccount("channel_player", "channel-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YJSharePreferences.setPrivacyAgreement(RuntimeEnvironment.getApplication(), true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.until("login dialog", () -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(ResUtil.getId(activity, "gr_account_login_account"))).setText("channel_player");
        ((EditText) login.findViewById(ResUtil.getId(activity, "gr_account_login_password"))).setText("channel-pass");
        ((CheckBox) login.findViewById(ResUtil.getId(activity, "gr_cb_agreement"))).setChecked(true);
        login.findViewById(ResUtil.getId(activity, "gr_account_login_log")).performClick();
        TextView userName = activity.findViewById(ResUtil.getId(activity, "tv_username"));
        TestSupport.until("login with the game url", () -> "channel_player".contentEquals(userName.getText()));

        activity.findViewById(ResUtil.getId(activity, "btn_createRole")).performClick();
        TestSupport.until("role", () -> YJSDKServer.roleOf("channel_player") != null);
        assertEquals("server 1 role 12345678 角色名 level 1 type 2", YJSDKServer.roleOf("channel_player"));

        activity.findViewById(ResUtil.getId(activity, "btn_logout")).performClick();
        TestSupport.until("login again", () -> ShadowDialog.getLatestDialog() != login
                && ShadowDialog.getLatestDialog() instanceof YJLoginDialog);

        ShadowProcess.clearKilledProcesses();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.until("exit dialog", () -> ShadowDialog.getLatestDialog() instanceof YJExitDialogFragment);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "yj_btn_msg_tip_confirm")).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
