/*
 * Exercises the SDK calls on a native screen with buttons instead of a web page. onCreate binds
 * the views by resource name and starts init. A successful init starts login, and a successful
 * login shows the user name in the label. The buttons call pay, login, ad display, logout and
 * player-info upload, each with fixed values. Back is routed to exit, and the lifecycle, result
 * and touch callbacks it overrides are forwarded to the SDK singleton.
 */
package com.selnovex.sdk.channel.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.DefaultRewardAdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;

/**
 * One click listener serves all five controls, and onClick tells them apart by identity.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "YJSDKDemo";
    private Button btnLogin;
    private ImageView ivPay;
    private TextView tvUserName;
    private Button btnCreateRole, btnLogout;
    private Button btnSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are resolved by name at run time. A missing name gives id 0, and
        // findViewById then returns null.
        setContentView(getResources().getIdentifier("activity_home", "layout", getPackageName()));
        btnLogin = findViewById(getResources().getIdentifier("btn_login", "id", getPackageName()));
        btnSwitch = findViewById(getResources().getIdentifier("btn_switch", "id", getPackageName()));
        ivPay = findViewById(getResources().getIdentifier("iv_pay", "id", getPackageName()));
        tvUserName = findViewById(getResources().getIdentifier("tv_username", "id", getPackageName()));
        btnCreateRole = findViewById(getResources().getIdentifier("btn_createRole", "id", getPackageName()));
        btnLogout = findViewById(getResources().getIdentifier("btn_logout", "id", getPackageName()));

        btnLogin.setOnClickListener(this);
        ivPay.setOnClickListener(this);
        btnCreateRole.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
        initSDK();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Failures here are only logged. A failed init or login does not retry; the login button can
     * start login again.
     */
    private void initSDK() {
        DFPlatformAPI.getInstance().init(this, new DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean isSuccess) {
                Log.i(TAG, "onInitResult：" + isSuccess);
                if (isSuccess) {
                    DFPlatformAPI.getInstance().login();
                }
            }

            @Override
            public void onLoginResult(boolean isSuccess, LoginCallbackData data) {
                if (isSuccess) {
                    // data is read only when isSuccess is true.
                    Log.i(TAG, "onLoginResult：" + data.uname);
                    Log.i(TAG, "onLoginResult：" + data.uid);
                    Log.i(TAG, "onLoginResult：" + data.ts);
                    tvUserName.setText(data.uname);
                } else {
                    Log.i(TAG, "get Token fail");
                }
            }

            @Override
            public void onLogoutResult(boolean isSuccess) {
                //登出，游戏方将角色信息清除，然后默认调用登录
                if (isSuccess) {
                    // A successful logout starts login again straight away.
                    DFPlatformAPI.getInstance().login();
                } else {
                    Log.i(TAG, "onLogoutResult：failure");
                }
            }

            @Override
            public void onPayResult(boolean isSuccess) {
                if (!isSuccess) {
                    Log.d(TAG, "支付回调失败");
                }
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

    @Override
    public void onClick(View view) {
        // Views are compared by reference, each against the field it was bound to in onCreate.
        if (view == ivPay) {
            pay();
        } else if (view == btnLogin) {
            DFPlatformAPI.getInstance().login();
        } else if(view == btnSwitch){
            // Builds options from a fixed slot id string and passes 0 as the second argument. Only
            // the reward result is handled here, by logging it. Load and failure keep the default
            // listener behaviour.
            AdDisplayOptions options = new AdDisplayOptions.Builder("广告位id").build();
            DFPlatformAPI.getInstance().showAd(this, 0, options, new DefaultRewardAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String code) {
                    super.onAdLoadFailed(code);
                }

                @Override
                public void onAdReward(String result) {
                    Log.d(TAG, result);
                }
            });
        } else if (view == btnLogout) {
            DFPlatformAPI.getInstance().logout();
        } else if (view == btnCreateRole) {
            submitExtendData();
        }
    }

    //对手机back键的监听
    @Override
    public void onBackPressed() {
        // The SDK asks before the game ends, so the activity is not finished here.
        DFPlatformAPI.getInstance().exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so default key handling still runs after the exit call.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            DFPlatformAPI.getInstance().exit();
        }
        return false;
    }

    /**
     * Builds one order with fixed values, for example amount 100, product 11 and role level 1. The
     * order id and the extension each read currentTimeMillis separately, so they can differ by a
     * millisecond.
     */
    private void pay() {
        // 购买,支付
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.amount = 100;
        orderInfo.productId = "11";
        orderInfo.productName = "元宝";
        orderInfo.roleId = "12345678";
        orderInfo.roleName = "角色名";
        orderInfo.roleLevel = 1;
        orderInfo.serverId = "1";
        orderInfo.serverName = "服务器1";
        orderInfo.orderId = System.currentTimeMillis() + "";
        orderInfo.extension = System.currentTimeMillis() + "";
        DFPlatformAPI.getInstance().pay(orderInfo);
    }

    /**
     * Sends a fixed server and a level-1 role, with 2 as the first argument. The outcome arrives
     * in onUploadPlayerInfoResult, which ignores it.
     */
    private void submitExtendData() {
        //这是收集角色信息，调用创建角色
        GamePlayerInfo playerInfo = new GamePlayerInfo();
        playerInfo.serverName = "服务器1";
        playerInfo.serverId = "1";
        playerInfo.roleName = "角色名";
        playerInfo.roleLevel = 1;
        playerInfo.roleId = "12345678";
        DFPlatformAPI.getInstance().uploadGamePlayerInfo(2, playerInfo);
    }

    // 生命周期适配代码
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
        // super.onDestroy runs before the SDK call, and nothing else is released here.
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
        // There is no web view here, so results go straight to the SDK.
        DFPlatformAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DFPlatformAPI.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are shown to the SDK, while normal dispatch still decides the return value.
        DFPlatformAPI.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


}
