/*
 * Runs the SDK's extension loading, its reflective method calls, actions sent from an activity and
 * permission pages under Robolectric. Each test gets a new YJGame from setUp, which supplies the
 * activity and records SDK callbacks, and most tests call init before anything else. Manifest
 * meta-data that names extensions is set before init, because the expected calls begin with
 * setContext and init. The two nested activities expose hooks to the tests: ProbeActivity forwards
 * to sendAction, and ProbePermissionActivity records each grant it receives.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.selnovex.sdk.channel.TestSupport;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.activity.ActionActivity;
import com.selvora.mobile.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extensions, reflective calls on the SDK, actions from activities and permission pages.
 */
@RunWith(RobolectricTestRunner.class)
public class YJExtensionsTest {
    private YJGame game;
    private Activity activity;

    /**
     * Lets a test call ActionActivity.sendAction from outside the class; send passes its three
     * arguments on unchanged.
     */
    public static class ProbeActivity extends ActionActivity {
        void send(int action, Bundle args, ActionBroadcast.OnActionResponseListener listener) {
            sendAction(action, args, listener);
        }
    }

    /**
     * Collects every permission handed to onPermissionGranted, in call order, so a test can tell
     * whether the grant callback ran and for which permissions.
     */
    public static class ProbePermissionActivity extends PermissionActivity {
        final List<String> granted = new ArrayList<>();

        @Override
        public void onPermissionGranted(String... permissions) {
            granted.addAll(Arrays.asList(permissions));
        }
    }

    @Before
    public void setUp() throws Exception {
        game = new YJGame();
        activity = game.activity;
    }

    @Test
    public void namedExtensionsGetTheQueuesCallsInTheirOrder() {
        // CALLS is static, so it is cleared first; otherwise entries from an earlier test in the
        // same JVM would come before this test's calls.
        PayExtension.CALLS.clear();
        // The value names two classes separated by a comma and a space. The test expects Early's
        // call ahead of PayExtension's at every stage, even though Early is listed second, so the
        // calls do not simply follow the listed order.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo
                .metaData.putString("YJSDK_EXTENSIONS", PayExtension.class.getName() + ", " + PayExtension.Early.class.getName());
        game.init().guestLogin();
        // An empty YJUserExtraData is enough to reach the submitUserData hook on both extensions.
        YJAPI.getInstance().submitExtendData(activity, new YJUserExtraData());
        // Each stage runs on both extensions before the next stage starts; the last two stages
        // come from guestLogin and submitExtendData.
        assertEquals(Arrays.asList("Early setContext", "PayExtension setContext", "Early init", "PayExtension init",
                "Early setActionListener", "PayExtension setActionListener", "Early setSDKUI", "PayExtension setSDKUI",
                "Early onLoginFinished", "PayExtension onLoginFinished", "Early submitUserData",
                "PayExtension submitUserData"), PayExtension.CALLS);
    }

    @Test
    public void theSdkRunsListedMethodsWithConvertedArgumentsOnly() {
        game.init();
        assertNull(PluginEventHandler.start().invokeMethod("setShowAccountState", "true"));
        // The cast makes the varargs array hold one null argument, rather than passing a null
        // array.
        assertNull(PluginEventHandler.start().invokeMethod("setShowAccountState", (Object) null));
        // logout is refused, and the only sign of that is the YJSDK log line checked next.
        assertNull(PluginEventHandler.start().invokeMethod("logout", activity));
        assertTrue(ShadowLog.getLogsForTag("YJSDK").stream().anyMatch(item -> item.msg.equals("The logout method is not supported!")));
        // The test expects the current-account toast with the guest's name after the earlier
        // setShowAccountState calls.
        assertEquals("当前账号：" + game.guestLogin(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActionFromAnActivityIsAnswered() {
        game.init();
        // setup() takes the page through create, start and resume, so it is active before it
        // sends.
        ProbeActivity page = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // A one-element array lets the lambda store the answer, since a lambda can only capture
        // effectively final locals.
        final Object[] answer = new Object[1];
        Bundle args = new Bundle();
        args.putString("ActionCode.Argument.order", "no-such-order");
        args.putString("ActionCode.Argument.payType", "alipay");
        // The listener keeps only code and data; params and finished are ignored.
        page.send(303, args, (code, data, params, finished) -> answer[0] = code + " " + data);
        TestSupport.until("answer", () -> answer[0] != null);
        // The expected data is the JSON that comes back for an order number the server does not
        // know: ret 0 and the message that the order does not exist.
        assertEquals("303 {\"ret\":0,\"msg\":\"订单不存在\"}", answer[0]);
    }

    @Test
    public void aPermissionPageGetsGrantsAndNotDenials() {
        ProbePermissionActivity page = Robolectric.buildActivity(ProbePermissionActivity.class).setup().get();
        // CAMERA is not granted yet, so Robolectric only records the request and nothing calls
        // onPermissionGranted.
        page.requestPermission(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue("the player refused", page.granted.isEmpty());

        // After the grant, the same request reaches onPermissionGranted directly, and granted
        // holds CAMERA exactly once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.requestPermission(Manifest.permission.CAMERA);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), page.granted);
        assertTrue(page.checkPermission(Manifest.permission.CAMERA));
    }
}
