/*
 * Runs the demo MainActivity with the Xutengfx channel class chosen through
 * TestSupport.useChannel. It waits for a login whose user name starts with "xt", then presses pay,
 * create-role and back, and records the game-side results in order. It then drives every activity
 * lifecycle and result callback through the ActivityController. Last, it checks the tagged log for
 * one line per forwarded call. The log helper joins every message logged under the "XutengfxSDK"
 * tag, so each check is a substring test with no order.
 */
package com.selnovex.sdk.channel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnovex.sdk.channel.TestSupport;
import com.selnovex.sdk.channel.XutengfxChannelSDK;
import com.selnovex.sdk.channel.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import standin.DFPlatformServer;

/**
 * The demo MainActivity with the Xutengfx channel selected by meta-data, against the Xutengfx SDK
 * and DF platform stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class XutengfxChannelTest {

    @Test
    public void xutengfxChannelLogsInAndForwardsEveryCall() throws Exception {
        DFPlatformServer.start();
        // READ_PHONE_STATE is granted before the activity is built, so the permission state is
        // fixed when setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.useChannel(XutengfxChannelSDK.class);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView userName = activity.findViewById(ResUtil.getId(activity, "tv_username"));
        // Login completes off the test thread, so the test polls the shown user name until it
        // carries the "xt" prefix.
        TestSupport.until("login", () -> userName.getText().toString().startsWith("xt"));
        assertTrue(log().contains("login " + userName.getText()));

        // Recording starts only after login, so the list holds just the three results triggered
        // below, in the order asserted.
        List<String> game = TestSupport.recordGameResults();
        activity.findViewById(ResUtil.getId(activity, "iv_pay")).performClick();
        activity.findViewById(ResUtil.getId(activity, "btn_createRole")).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[onPayResult false, onUploadPlayerInfoResult true, onExitResult true]", game.toString());
        // Each step moves the activity through one lifecycle callback that the channel is expected
        // to forward: new intent, pause, stop, restart, start and resume.
        controller.newIntent(new Intent()).pause().stop().restart().start().resume();
        // Request codes 3 and 4 are chosen so the log lines "onActivityResult 3" and
        // "onActivityRequestPermissionsResult 4" show the codes were passed through.
        activity.onActivityResult(3, 0, null);
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        controller.saveInstanceState(new Bundle()).pause().stop().destroy();

        String log = log();
        for (String call : new String[]{"pay ", "amount 100 元宝", "uploadGamePlayerInfo 2 角色名@服务器1", "exit",
                "onActivityNewIntent", "onActivityPause", "onActivityStop", "onActivityRestart", "onActivityStart",
                "onActivityResume", "onActivityResult 3", "onActivityRequestPermissionsResult 4",
                "onActivityConfigurationChanged", "onActivityDestroy"}) {
            // Matching is by substring, so "pay " with its trailing space also matches longer
            // lines that begin that way.
            assertTrue(call, log.contains(call));
        }
    }

    private static String log() {
        return ShadowLog.getLogsForTag("XutengfxSDK").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
