/*
 * Hosts a game page in a WebView and ties it to the YJAPI SDK lifecycle. onCreate shows a local
 * background page, installs URL and page-done handlers plus a JS bridge, registers a screen on/off
 * receiver, and then calls onCreated, which starts SDK initialization. A successful init triggers
 * login, and a successful login loads the game login URL. A logout clears the user, returns to the
 * background page and logs in again. Each lifecycle callback is forwarded to YJAPI after the
 * superclass call, and the back key asks the SDK to exit instead of closing the Activity.
 */
package com.selvora.mobile.web.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

public class H5Activity extends H5BaseActivity implements YJAPI.SDKCallBack, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Local asset page shown while no game page is loaded: at start-up with the default layout,
     * and after every accepted logout.
     */
    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";
    /**
     * When non-null, its name, ID and token are added to the web extras; an accepted logout resets
     * it to null.
     */
    private YJToken userInfo;
    /**
     * Stays true until the first page finishes loading, so the background view is hidden exactly
     * once.
     */
    private boolean first = true;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (isDefaultFrameLayout()) {
            getWebview().load(BACKGROUND_HTML);
        }
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                // URLs with either of these two app schemes go to the system through Utils.jumpUri
                // instead of the WebView. Returning true marks the URL as consumed, while false
                // lets the WebView load it normally.
                if (!TextUtils.isEmpty(url) && (url.startsWith("alipay") || url.startsWith("weixin"))) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });

        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                // Only the first finished page hides the background; later page loads leave its
                // visibility unchanged.
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy. The receiver pauses the WebView when the
        // screen turns off and resumes it when the screen turns on.
        registerReceiver(homeAndLockReceiver, intentFilter);
        onCreated();
    }

    /**
     * Runs at the end of onCreate, after the WebView and receiver are set up. A subclass that
     * overrides it without calling initSDK never starts the SDK, so no login follows.
     */
    protected void onCreated() {
        initSDK();
    }


    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                getWebview().onPause();
            }
        }
    };

    /**
     * Initializes the SDK with this Activity as the callback target, which routes onInitResult,
     * onLoginResult, onLogoutResult and onExit here. It then forwards onCreate, since the
     * Activity's own onCreate is already running.
     */
    protected final void initSDK() {

        InitConfig initConfig = new InitConfig.Builder(this)
                .build();
        YJAPI.getInstance().setInitConfig(initConfig).initSDK(this, this);
        YJAPI.getInstance().setScreenOrientation(0);
        YJAPI.getInstance().onCreate(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the Activity; the SDK handles exit, and onExit is the path that
        // actually finishes.
        YJAPI.getInstance().exit(this);
    }

    @Override
    public Bundle getWebExtras() {
        // Starts from the superclass extras, or an empty Bundle when those are null, and always
        // adds game_id. The user fields are added only while a user is set. These keys match the
        // ones SDKWebActivity reads in onCreated.
        Bundle extras = super.getWebExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("game_id", YJAPI.getInstance().getGameId());
        if (userInfo != null) {
            extras.putString("user_name", userInfo.getUsername());
            extras.putString("user_id", String.valueOf(userInfo.getUserID()));
            extras.putString("sdk_session", userInfo.getToken());
        }
        return extras;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the superclass never handles it and the SDK
        // exit flow runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YJAPI.getInstance().exit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onInitResult(int result) {
        // 0 counts as success here and starts login at once, with the outcome arriving in
        // onLoginResult. Any other value is only logged.
        if (result == 0) {
            Log.i("init success");
            YJAPI.getInstance().login(this);
        } else {
            Log.i("init fail");
        }
    }

    @Override
    public final void onLogoutResult(int result) {
        Log.i("logout success");
        // Both 0 and 10 count as a completed logout; any other value leaves the user and the page
        // untouched, although the log line above runs regardless.
        if (result == 0 || result == 10) {
            userInfo = null;
            if (isDefaultFrameLayout()) {
                getWebview().load(BACKGROUND_HTML);
            } else {
                // In a custom layout the WebView is also hidden. onLoginResult makes it visible
                // again on the next successful login.
                getWebview().load(BACKGROUND_HTML);
                getWebview().getWebView().setVisibility(View.GONE);
            }
            onLogoutSuccess();
        }
    }

    /**
     * By default a logout leads straight back to the login screen; overriding this changes that
     * behaviour.
     */
    public void onLogoutSuccess() {
        YJAPI.getInstance().login(this);
    }

    @Override
    public void onPayResult(int code) {
    }

    @Override
    public void onExit() {
        finish();
        // Finishes the Activity and then ends the whole process.
        System.exit(0);
    }

    @Override
    public final void onLoginResult(YJToken yjToken) {
        if (yjToken.isSuc()) {
            // The SDK builds the login URL from the app version. The WebView is made visible
            // before loading because a logout in a custom layout hides it.
            String gameLoginUrl = YJAPI.getInstance().getGameLoginUrl(CommonUtils.getVersion(this));
            Log.d("url--->" + gameLoginUrl);
            getWebview().getWebView().setVisibility(View.VISIBLE);
            getWebview().load(gameLoginUrl);
            onLoginSuccess(yjToken);
        } else {
            // A failure with extension "5", while the SDK still reports a logged-in state, asks
            // the page to log in again through the JS bridge; any other failure is only logged.
            // onLoginFailed runs in both cases.
            if (yjToken.getExtension() != null && yjToken.getExtension().equals("5")
                    && YJAPI.getInstance().isLogged()) {
                getWebview().getWebViewJsInterface().reLogin();
            } else {
                Log.i("get Token fail");
            }
            onLoginFailed();
        }
    }

    //--------------- 权限 ---------------

    /**
     * 判断application是否有权限
     *
     * @param permission Manifest.permission
     * @return 是否已获得该权限
     * ***/
    protected final boolean hasPermission(final String permission) {
        return YJAPI.getInstance().hasPermission(permission);
    }

    /**
     * 使用权限申请，使用YJAPI来处理回调
     *
     * @param requestCode 请求码
     * @param callback    当权限通过时回调
     * @param permission  可以多个权限或者一个权限 List:Manifest.permission
     */
    public void requestPermission(final int requestCode, final YJAPI.PermissionGrantedCallback callback, final String... permission) {
        // Permission state and callbacks are handled by YJAPI, which is why
        // onRequestPermissionsResult below forwards the raw results to it.
        YJAPI.getInstance().requestPermission(this, requestCode, callback, permission);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    //--------------- 权限 ---------------

    protected void onLoginFailed() {

    }

    protected void onLoginSuccess(YJToken yjToken) {
    }

    /**
     * Returns the bridge object held by the web view wrapper, the same one onLoginResult uses for
     * reLogin.
     */
    protected final WebViewJsInterface getAndroidCallBack() {
        return getWebview().getWebViewJsInterface();
    }

    /**
     * Loads any URL straight into the hosted WebView, outside the login flow.
     */
    public void loadUrl(String url) {
        getWebview().load(url);
    }


}
