/*
 * Runs the game as a full-screen web page. onCreate builds the layout, the web view and its
 * handlers, then onCreated starts the platform SDK. A successful init swaps in a background image
 * and starts login one second later. A successful login fetches game URL data: its fields are
 * packed as JSON into the JavaScript bridge, then the web view is shown and loaded with the login
 * URL. A failed login, or a successful logout, goes back to login with the bridge cleared and a
 * local background page loaded. An empty URL result triggers logout. The lifecycle, result and
 * touch callbacks it overrides are also forwarded to the SDK singleton.
 */
package com.selnovex.sdk.channel.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.http.model.GameUrlData;
import com.selnovex.sdk.channel.http.utils.Utils;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.selnovex.sdk.channel.utils.Util;
import com.selnovex.sdk.channel.webview.OSWebView;
import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;
import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;
import com.selnovex.sdk.channel.webview.wk.IWebView;
import com.google.gson.JsonObject;

/**
 * Subclasses can hook in after setup by overriding onCreated. getWebview, getFrame and
 * getBackground expose the views built here.
 */
public class H5Activity extends Activity {

    private static final String TAG = "IssuerSdk";
    /**
     * Local asset page shown while no user is logged in. reloadLogin loads it and hides the web
     * view.
     */
    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";

    private ProgressBar loadingBar = null;
    private ImageView imageView;
    /**
     * Null until onCreate assigns it. Every other method reaches the web view through getWebview.
     */
    private IWebView mWebview;
    private FrameLayout mFrame;
    /**
     * Bridge exposed to page scripts. It carries the login JSON set in saveLoginInfo, and
     * reloadLogin resets it to an empty string.
     */
    private WebViewJsInterfaceImp webViewJsInterfaceImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so these come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Layout and view ids are looked up by name at run time, so these names must exist in the
        // package. A missing name gives id 0, so inflate fails and findViewById returns null.
        mFrame = (FrameLayout) inflater.inflate(getResources().getIdentifier("dfi_progress",
                "layout", this.getPackageName()), null);
        setContentView(mFrame);
        loadingBar = findViewById(getResources().getIdentifier("dfi_h5_reg_req_code_gif_view",
                "id", this.getPackageName()));
        background = findViewById(getResources().getIdentifier("dfi_progress_background",
                "id", this.getPackageName()));
        imageView = findViewById(getResources().getIdentifier("dfi_progress_iv",
                "id", this.getPackageName()));
        // Tapping the background retries login, but only once init has succeeded. Before that,
        // taps do nothing.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps get a warning toast instead of a second login call.
                if (Utils.isFastDoubleClick(H5Activity.this)) {
                    Toast.makeText(H5Activity.this, "请勿点击太快", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isInitSuccess) {
                    DFPlatformAPI.getInstance().login();
                }
            }
        });
        // The wrapper is configured and given its progress bar before it is added to the frame
        // with the margins from calculatedWebViewSize.
        mWebview = OSWebView.create(this);
        mWebview.defaultSetting();
        mWebview.setupClient();
        setLoadingStyle();
        FrameLayout.LayoutParams layoutParams = calculatedWebViewSize();
        mWebview.addTo(mFrame, layoutParams);
        mWebview.noScroll();
        // While this activity is in front, the hardware volume keys adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Links that start with either of the two external app schemes checked here go to
        // Util.jumpUri and are reported as handled. Any other URL, including an empty one, returns
        // false so the web view deals with it.
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                if(!TextUtils.isEmpty(url)
                        && (url.startsWith("alipay") || url.startsWith("weixin"))) {
                    Util.jumpUri(H5Activity.this, url, null);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The background view is hidden on the first finished page only. Later loads, including
        // the background page from reloadLogin, leave it as it is.
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                if(first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });
        // The bridge takes the wrapper, so it is created only after getWebview returns the
        // configured instance.
        webViewJsInterfaceImp = new WebViewJsInterfaceImp(this, getWebview());
        getWebview().addJavascriptInterface(webViewJsInterfaceImp);
        // 注册广播，用来接收锁屏和开屏操作，以便暂停或恢复wevjs的操作
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // onDestroy unregisters this receiver. The two calls must stay paired: unregistering a
        // receiver that was never registered throws.
        registerReceiver(homeAndLockReceiver, screenOnFilter);

        // Runs last, so the views and the bridge already exist when SDK callbacks arrive.
        onCreated();
    }

    /**
     * The default hook only starts the SDK. An override that skips initSDK leaves isInitSuccess
     * false, and nothing here starts login.
     */
    protected void onCreated() {
        initSDK();
    }
    /**
     * Guards the one-time hiding of the background in the page-done handler.
     */
    private boolean first = true;
    private String defaultUrl = "";
    /**
     * Set only on successful init. It gates the background-tap login retry.
     */
    private boolean isInitSuccess = false;
    /**
     * Registers the listener that drives the whole login flow, then reports creation to the SDK.
     * Because it is final, subclasses can call it but not replace it.
     */
    protected final void initSDK() {
        DFPlatformAPI.getInstance().init(this, new DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean isSuccess) {
                Log.i(TAG, "onInitResult：" + isSuccess);
                if (isSuccess) {
                    isInitSuccess = true;
                    // After a one-second delay, the image is swapped to the default background
                    // drawable and login starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(ResUtil.getDrawableId(H5Activity.this, "yj_default_background"));
                            DFPlatformAPI.getInstance().login();
                        }
                    }, 1000);
                } else {
                    // Nothing retries here and isInitSuccess stays false, so background taps will
                    // not start login either.
                    Toast.makeText(H5Activity.this, "初始化失败，请重新打开游戏", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoginResult(boolean isSuccess, LoginCallbackData data) {
                // A failed login or missing data goes through reloadLogin, which asks for login
                // again.
                if (!isSuccess || data == null) {
                    reloadLogin();
                } else {
                    Log.i(TAG, "onLoginResult：" + isSuccess + ",result, name:" + data.uname
                            + ",uid:" + data.uid + ",ts:" + data.ts);
                    // The login data is only logged. The game URL and the signing fields come from
                    // the separate getLoginUrl call.
                    loadUrl();
                }
            }

            @Override
            public void onLogoutResult(boolean isSuccess) {
                //登出，游戏方将角色信息清除，然后默认调用登录
                if (isSuccess) {
                    // After a successful logout, the page is cleared and login is shown again. A
                    // failed logout leaves the current page in place.
                    reloadLogin();
                } else {
                    Log.i(TAG, "onLogoutResult：failure");
                }
            }

            @Override
            public void onPayResult(boolean isSuccess) {
                Log.d(TAG, "onPayResult:" + isSuccess);
            }

            @Override
            public void onUploadPlayerInfoResult(boolean isSuccess) {

            }

            @Override
            public void onExitResult(boolean isSuccess) {

            }
        });
        DFPlatformAPI.getInstance().onActivityCreate(this);
    }

    /**
     * Returns to the logged-out state. It clears the login JSON so page scripts see no user,
     * replaces the game page with the local background page, hides the web view, then asks the SDK
     * for login.
     */
    private void reloadLogin() {
        webViewJsInterfaceImp.setLoginInfo("");
        getWebview().load(BACKGROUND_HTML);
        getWebview().getWebView().setVisibility(View.GONE);
        DFPlatformAPI.getInstance().login();
    }

    private void loadUrl() {
        // Only a first argument of type GameUrlData counts. Null, no arguments or any other type
        // shows a failure toast and logs out; a successful logout then leads back to reloadLogin.
        DFPlatformAPI.getInstance().getLoginUrl(new MethodPasser() {
           @Override
           public void onPass(Object... args) {
               if (args != null && args.length >= 1 && args[0] instanceof GameUrlData) {
                   GameUrlData gameUrlData = (GameUrlData) args[0];
                   saveLoginInfo(gameUrlData);
               } else {
                   Log.i(TAG, "gameUrlData empty");
                   Toast.makeText(H5Activity.this, "登录游戏失败，请重试", Toast.LENGTH_LONG).show();
                   DFPlatformAPI.getInstance().logout();
               }
           }
        });
    }

    /**
     * Packs uid, uname, sid, ts and sign into JSON for the bridge; login_url stays out and is
     * loaded directly. For example, uid 42 and ts 1700 give
     * {"uid":"42","uname":...,"ts":"1700",...}.
     */
    private void saveLoginInfo(GameUrlData gameUrlData) {
        String uid = gameUrlData.uid;
        String uname = gameUrlData.uname;
        String sid = gameUrlData.sid;
        String ts = gameUrlData.ts;
        String sign = gameUrlData.sign;
        String gameUrl = gameUrlData.login_url;
        Log.i(TAG, "u:" + uid + ",n:" + uname + ",sid:" + sid + ",ts:" + ts + ",gameUrl:" + gameUrl);
        try {
            JsonObject loginInfo = new JsonObject();
            loginInfo.addProperty("uid", uid);
            loginInfo.addProperty("uname", uname);
            loginInfo.addProperty("sid", sid);
            loginInfo.addProperty("ts", ts);
            loginInfo.addProperty("sign", sign);
            // The login JSON is set before the page load is queued, so it is in place when the
            // game page starts.
            webViewJsInterfaceImp.setLoginInfo(loginInfo.toString());
            // runOnUiThread runs the block at once on the main thread and posts it otherwise, so
            // this works whichever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebview().getWebView().setVisibility(View.VISIBLE);
                    getWebview().load(gameUrl);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //对手机back键的监听
    @Override
    public void onBackPressed() {
        // Back does not finish the activity here. The SDK exit call takes over.
        DFPlatformAPI.getInstance().exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to exit. Every other key falls through to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            DFPlatformAPI.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //修改进度条
    protected void setLoadingStyle() {
        // A 3-pixel-high horizontal bar is added only when a drawable named webview_loadingbar_2
        // exists. Otherwise the web view gets no bar.
        Drawable drawable = getDrawable("webview_loadingbar_2");
        if (drawable != null) {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 3);
            progressBar.setLayoutParams(layoutParams);// 设置进度条的高度
            progressBar.setProgressDrawable(drawable);
            mWebview.addProgressBar(progressBar);
        }
    }

    /**
     * Full size by default. When the notch check matches and the screen is in portrait (width <=
     * height), the top margin comes from a system property. For x:10,80, the text after ':' is
     * split on ',' and its second item gives topMargin 80. A malformed value is caught and the
     * margin stays 0.
     */
    private FrameLayout.LayoutParams calculatedWebViewSize(){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //适配 OPPO 刘海屏
        if (Util.hasNotchInScreenAtOppo(this)) {
            WindowManager wm = this.getWindowManager();
            boolean isVertical = wm.getDefaultDisplay().getWidth() <= wm.getDefaultDisplay().getHeight();
            if (isVertical) {
                String[] notchSize = Util.SystemProperties.get("ro.oppo.screen.heteromorphism").split(":");
                try {
                    lp.topMargin = Integer.valueOf(notchSize[1].split(",")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return lp;
    }

    /**
     * Returns 0 when no resource with that name and type exists in this package.
     */
    public final int getRes(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Returns null for a missing name instead of throwing, which setLoadingStyle relies on.
     */
    public final Drawable getDrawable(String name) {
        int id = getRes(name, "drawable");
        return id == 0 ? null : getResources().getDrawable(id);
    }

    public ViewGroup getFrame() {
        return mFrame;
    }

    public ProgressBar getProgressBar() {
        return loadingBar;
    }

    /**
     * Assigned in onCreate. It is hidden by the first page-done callback and is also the tap
     * target for retrying login.
     */
    protected View background;

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return mWebview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DFPlatformAPI.getInstance().onActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DFPlatformAPI.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DFPlatformAPI.getInstance().onActivityResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DFPlatformAPI.getInstance().onActivityNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DFPlatformAPI.getInstance().onActivityStop(this);
    }

    @Override
    public void onDestroy() {
        // Cookies are synced and the receiver removed before super.onDestroy. The SDK is told
        // last.
        getWebview().syncCookie();
        unregisterReceiver(homeAndLockReceiver);
        super.onDestroy();
        DFPlatformAPI.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DFPlatformAPI.getInstance().onActivityRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DFPlatformAPI.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DFPlatformAPI.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the web view wrapper first, then the SDK.
        mWebview.onActivityResult(requestCode, resultCode, data);
        DFPlatformAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DFPlatformAPI.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 接收锁屏和开屏广播，在lock和unlock的时候，暂停webviewjs的操作
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off pauses the web view and screen on resumes it, separately from the
            // activity's own onPause and onResume.
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //表示按了home键,程序到了后台
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                }
            } else if(action.equals(Intent.ACTION_SCREEN_ON)) {
                //关闭锁屏,程序切回前台,启动游戏
                getWebview().onResume();
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                //点亮锁屏,程序切入后台,需要停游戏
                getWebview().onPause();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to the SDK first. The return value still comes from normal dispatch, so
        // the SDK cannot consume the event here.
        DFPlatformAPI.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
