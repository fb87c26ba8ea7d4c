/*
 * Exercises DFPlatformAPI's init and login paths, HttpHelper's timeout and PermissionHelper's
 * result handling on a Robolectric activity. setUp starts the local DFPlatformServer, grants
 * READ_PHONE_STATE and selects QuickChannelSDK through manifest meta-data before building the
 * activity, so init finds a channel. The listener from listener() turns each callback into a
 * string in results, so tests assert both the order and the count of callbacks.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.http.impl.BaseRequest;
import com.selnovex.sdk.channel.utils.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.DFPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DFPlatformAPITest {
    /**
     * A local address the tests expect to be unreachable, so requests sent to it fail to connect.
     */
    private static final String DEAD_SERVER = "http://127.0.0.1:9";
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        DFPlatformServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.useChannel(QuickChannelSDK.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initFailsWhenTheManifestNamesNoChannel() throws Exception {
        // Removes the channel key that setUp put in, so init has no adapter to load; the failure
        // is reported synchronously, since results is checked right after the call with no
        // waiting.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(ChannelConfigBuilder.KEY_CHANNEL_SDK);
        DFPlatformAPI.getInstance().init(activity, listener());
        assertEquals("[init false]", results.toString());
    }

    @Test
    public void unreachableVerificationLogsOutInsteadOfLoggingIn() {
        DFPlatformAPI.getInstance().init(activity, listener());
        // The URL changes only after init succeeded, so only the login verification hits the dead
        // address; the expected list shows that this failure surfaces as a logout callback and no
        // login callback at all.
        BaseRequest.setServerUrl(DEAD_SERVER);
        DFPlatformAPI.getInstance().login();
        TestSupport.until("logout", () -> results.contains("logout true"));
        assertEquals("[init true, logout true]", results.toString());
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // Port 0 lets the system choose a free port; the socket never accepts or answers, so post
        // has to end on its own timeout. The 20-second bound on get fails the test instead of
        // hanging it, and post must return null.
        try (ServerSocket silent = new ServerSocket(0)) {
            FutureTask<String> post = new FutureTask<>(() -> HttpHelper.post("http://127.0.0.1:" + silent.getLocalPort() + "/login"));
            new Thread(post).start();
            assertNull(post.get(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void unreachableGameUrlReportsLoginFailure() {
        DFPlatformAPI.getInstance().init(activity, listener());
        DFPlatformAPI.getInstance().login();
        // Two entries: "init true", then a login whose user name starts with "qk".
        TestSupport.until("login", () -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("login true qk"));

        // With the server now unreachable, callback 101 is replayed with success and an empty
        // LoginCallbackData; the request that follows fails and the listener gets a failed login
        // with null data, recorded as "login false null".
        BaseRequest.setServerUrl(DEAD_SERVER);
        DFPlatformAPI.getInstance().onCallback(101, true, new LoginCallbackData());
        TestSupport.until("failed login", () -> results.size() == 3);
        assertEquals("login false null", results.get(2));
    }

    @Test
    public void permissionHelperGrantsOnlyWhenEveryPermissionIsGranted() {
        // Request 5 has one grant and one denial: only the deny callback runs, and it receives
        // just the denied RECORD_AUDIO. Request 6 is all granted and has no deny callback, so only
        // "granted 6" is added.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionHelper helper = PermissionHelper.getInstance();
        helper.requestPermission(activity, 5, (code, permissions) -> results.add("granted " + code),
                (code, permissions) -> {
                    assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, permissions);
                    results.add("denied " + code);
                }, asked);
        helper.onPermissionsResult(5, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        helper.requestPermission(activity, 6, (code, permissions) -> results.add("granted " + code), null, asked);
        helper.onPermissionsResult(6, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[denied 5, granted 6]", results.toString());
    }

    private DFPlatformAPI.ISDKResultListener listener() {
        return new DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean success) {
                results.add("init " + success);
            }

            @Override
            public void onLoginResult(boolean success, LoginCallbackData data) {
                // A null data is recorded as "null", which is how the failed-login test tells it
                // apart from a real user name.
                results.add("login " + success + " " + (data == null ? null : data.uname));
            }

            @Override
            public void onLogoutResult(boolean success) {
                results.add("logout " + success);
            }

            @Override
            public void onExitResult(boolean success) {
                results.add("exit " + success);
            }

            @Override
            public void onPayResult(boolean success) {
                results.add("pay " + success);
            }

            @Override
            public void onUploadPlayerInfoResult(boolean success) {
                results.add("upload " + success);
            }
        };
    }
}
