/*
 * Adapts the QuickSDK library to the BaseAdChannelSDK contract. It turns the game's login, logout,
 * pay, exit and role-upload calls into QuickSDK calls, and it sends the results back through the
 * base class's send*Callback methods. onInitSDKGranted must run first: it registers the init,
 * logout, switch-account and exit notifiers, reads the product code and key from the manifest
 * meta-data and initialises QuickSDK. login and pay register their own notifiers on each call. A
 * switch-account event and the next login() share state through isSwitchAccount and uInfo.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.selnovex.sdk.channel.dialog.CustomAlertDialog;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.utils.Util;

import org.json.JSONObject;

public class QuickChannelSDK extends BaseAdChannelSDK {
    private final String QUICK_PRODUCT_KEY = "quick_product_key";
    private final String QUICK_PRODUCT_CODE = "quick_product_code";
    private String productCode;
    private String productKey;
    private String notifyUrl;
    /**
     * Set when QuickSDK reports a switched account; login() then uses uInfo and does not show the
     * login screen.
     */
    private boolean isSwitchAccount;
    private UserInfo uInfo;
    /**
     * Built the first time exit() needs it and reused for every later exit request.
     */
    private CustomAlertDialog exitDialog;

    /**
     * The notifiers are set before Sdk.init, so callbacks raised during initialisation already
     * have a receiver.
     */
    @Override
    protected void onInitSDKGranted(Activity activity) {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess()
            {
                Log.i("DFChannelSDK", "init onSuccess");
                sendInitCallback(true, null);
            }

            @Override
            public void onFailed(String message, String baseMessage)
            {
                Log.i("DFChannelSDK", "init onFailed,message:" + message + ",trace:" + baseMessage);
                sendInitCallback(false, null);
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess()
            {
                Log.i("DFChannelSDK", "logout onSuccess");
                sendLogoutCallback(true, null);
            }

            @Override
            public void onFailed(String message, String baseMessage)
            {
                Log.i("DFChannelSDK", "logout onFailed");
                sendLogoutCallback(false, null);
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo)
            {
                Log.i("DFChannelSDK", "switch account onSuccess");
                // A switch is reported to the game as a logout. The new user's data is kept so the
                // game's next login() call can finish without another login screen.
                sendLogoutCallback(true, null);
                isSwitchAccount = true;
                uInfo = userInfo;
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onFailed(String message, String baseMessage)
            {
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i("DFChannelSDK", "exit onSuccess");
                // A successful exit ends the whole process; it does not just finish the activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailed(String msg,String exMsg) {
            }

        });

        // Each value keeps its default when the meta-data or its key is absent. A value that is
        // present has its first four characters dropped, so a shorter string makes substring
        // throw.
        Bundle bundle = Util.getMetaData(activity);
        productKey = "YOUR_QUICK_PRODUCT_KEY";
        if (bundle != null && bundle.containsKey(QUICK_PRODUCT_KEY)) {
            productKey = bundle.getString(QUICK_PRODUCT_KEY).substring(4);
        }
        Log.i("DFChannelSDK", "productKey loaded");

        productCode = "YOUR_QUICK_PRODUCT_CODE";
        if (bundle != null && bundle.containsKey(QUICK_PRODUCT_CODE)) {
            productCode = bundle.getString(QUICK_PRODUCT_CODE).substring(4);
        }

        // QuickSDK 游戏生命周期
        Sdk.getInstance().onCreate(activity);
        Sdk.getInstance().init(activity, productCode, productKey);
        // Calls this class's own onStart and onResume overrides, which run the base-class handlers
        // and then QuickSDK's, as for a freshly started activity.
        onStart(activity);
        onResume(activity);

    }

    @Override
    public void login() {
        // 登录接口调用
        if (isSwitchAccount)
        {
            // The flag is cleared before use, so only the first login after a switch skips the
            // login screen.
            isSwitchAccount = false;
            loginSuccess(uInfo.getUID(), uInfo.getToken());
        }
        else
        {
            // Each call registers a new LoginNotifier in place of the previous one. A failed login
            // triggers logout(), and a cancelled one reports nothing.
            QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Log.i("DFChannelSDK", "login onSuccess:" + userInfo.getUID());
                    loginSuccess(userInfo.getUID(), userInfo.getToken());
                }

                @Override
                public void onFailed(String message, String baseMessage) {
                    logout();
                }

                @Override
                public void onCancel() {

                }
            });

            // User.login is posted to the UI thread of mActivity, the activity held by the base
            // class.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().login(mActivity);
                }
            });
        }
    }

    /**
     * Wraps the QuickSDK uid and token in a success LoginCallbackData and checks them through the
     * base class's verifyLoginInfo; the login is reported only after that check. The raw result is
     * a JSON object holding uid and token, and it is sent as the verification payload together
     * with the uid.
     */
    private void loginSuccess(String uid, String token)
    {
        final LoginCallbackData loginData = new LoginCallbackData(ErrorCode.SUCCESS.getCode(),
                ErrorCode.SUCCESS.getMsg());
        loginData.uid = uid;
        // uname is always empty for this channel.
        loginData.uname = "";
        loginData.token = token;
        JSONObject dataObj;
        try {
            dataObj = new JSONObject();
            dataObj.put("uid", uid);
            dataObj.put("token", token);
        } catch (Exception e) {
            Log.i("DFChannelSDK", "create json object exception");
            e.printStackTrace();
            // If building the JSON fails, the login is abandoned through logout() and no login
            // callback is sent.
            logout();
            return;
        }
        loginData.rawResult = dataObj.toString();

        verifyLoginInfo(loginData.rawResult, uid, new IHttpCallback() {
            @Override
            public void onResult(int status, HttpResult result) {
                // A result code of 0 counts as verified. The uid is then used as the ad user id
                // and as all three arguments of saveGameUrlParam, and only after that is the
                // success callback sent.
                if (result != null && result.code == 0) {
                    QuickChannelSDK.this.setAdUserId(loginData.uid);
                    QuickChannelSDK.this.saveGameUrlParam(loginData.uid, loginData.uid, loginData.uid);
                    QuickChannelSDK.this.sendLoginCallback(true, loginData);
                } else {
                    // With a null result there is no code or message to show, so only logout()
                    // runs. Otherwise the server's code and message are copied onto loginData and
                    // shown in a toast first.
                    if (result != null) {
                        loginData.errCode = result.code;
                        loginData.errMsg = result.msg;
                        Toast.makeText(
                                mActivity,
                                String.format("登录验证失败，(%s)%s",
                                        result.code, result.msg),
                                Toast.LENGTH_SHORT).show();
                    }
                    logout();
                }
            }
        });
    }

    @Override
    public void logout()
    {
        // Also serves as the failure path for login and for login verification.
        User.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        // When QuickSDK reports that it shows its own exit dialog, exit goes straight to it;
        // otherwise the channel's confirmation dialog is shown first.
        if(QuickSDK.getInstance().isShowExitDialog())
        {
            Sdk.getInstance().exit(mActivity);
        }
        else
        {
            if(exitDialog == null)
            {
                // The dialog cannot be cancelled and does not close itself, so each button
                // dismisses it explicitly. Confirming hands the exit to QuickSDK, and its
                // ExitNotifier kills the process on success.
                exitDialog = new CustomAlertDialog.Builder().setCancelable(false).setIsAutoDismiss(false)
                        .setTitle("退出").setInfo("是否退出游戏?")
                        .setPositiveButton("确定", new CustomAlertDialog.CustomClickListener() {
                            @Override
                            public void onCustomClick(View view, Dialog dialog) {
                                exitDialog.dismiss();
                                Sdk.getInstance().exit(mActivity);
                            }
                        }).setNegativeButton("取消", new CustomAlertDialog.CustomClickListener() {
                            @Override
                            public void onCustomClick(View view, Dialog dialog) {
                                exitDialog.dismiss();
                            }
                        }).create(mActivity);
            }
            // Keeps a second show from stacking up when exit() is called while the dialog is
            // already open.
            if(exitDialog.isShowing())
                return;
            exitDialog.show();
        }
    }

    @Override
    public void pay(OrderInfo order) {
        // Success is passed on as QuickSDK reports it; a failed or cancelled order is not paid.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                sendPayCallback(true, null);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                sendPayCallback(false, null);
            }

            @Override
            public void onCancel(String cpOrderID) {
                sendPayCallback(false, null);
            }
        });
        // The role fields QuickSDK needs for payment. Creation time, balance and party go out
        // empty, and the VIP level is fixed at "1".
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(order.serverId);
        roleInfo.setServerName(order.serverName);
        roleInfo.setGameRoleName(order.roleName);
        roleInfo.setGameRoleID(order.roleId);
        roleInfo.setRoleCreateTime(""); //角色创建时间
        roleInfo.setGameUserLevel(String.valueOf(order.roleLevel));
        roleInfo.setVipLevel("1"); //vip等级
        roleInfo.setGameBalance(""); //游戏余额
        roleInfo.setPartyName(""); //工会或帮派

        // Fully qualified, because the imported OrderInfo is the game's order type, which this
        // method receives.
        com.quicksdk.entity.OrderInfo orderInfo = new com.quicksdk.entity.OrderInfo();
        orderInfo.setCpOrderID(order.orderId);//订单号
        orderInfo.setGoodsName(order.productName);//商品名称
        orderInfo.setCount(1); //购买数量
        // The amount in cents becomes yuan, so 650 becomes 6.5. Amount and unit price are the same
        // value because the count is 1.
        final double amount = order.amount / 100.0;
        orderInfo.setAmount(amount);//支付金额
        orderInfo.setGoodsID(order.productId);
        orderInfo.setGoodsDesc(order.productName);
        orderInfo.setPrice(amount); //商品单价
        // The callback URL is worked out once per instance and reused by later pay() calls.
        // Without a notify_url key in the meta-data, a fixed default is used. With one, the query
        // takes the integer meta-data values XT_CHANNEL_ID and XT_CHANNEL_GAME_VERSION, so channel
        // 5 and version 3 give ag=5&gv=3, and a missing key reads as 0.
        if(TextUtils.isEmpty(notifyUrl)) {
            Bundle bundle = Util.getMetaData(mActivity);
            notifyUrl = "https://pay.example/Pay/sendGold?ag=8&gv=17";
            if (bundle != null && bundle.containsKey("notify_url")) {
                int channelId = bundle.getInt("XT_CHANNEL_ID");
                int gameVer = bundle.getInt("XT_CHANNEL_GAME_VERSION");
                notifyUrl = "https://pay.example/Pay/sendGold?ag=" + channelId + "&gv=" + gameVer;
            }
        }
        orderInfo.setCallbackUrl(notifyUrl); //充值回调地址
        // The pass-through parameter falls back to the order id when the order has no extension
        // string.
        if(TextUtils.isEmpty(order.extension))
            orderInfo.setExtrasParams(order.orderId);//透传参数
        else
            orderInfo.setExtrasParams(order.extension);

        Payment.getInstance().pay(mActivity, orderInfo, roleInfo);
    }

    @Override
    public void uploadGamePlayerInfo(GamePlayerInfo info) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(info.serverId);
        roleInfo.setServerName(info.serverName);
        roleInfo.setGameRoleName(info.roleName);
        roleInfo.setGameRoleID(info.roleId);
        roleInfo.setGameBalance(""); //游戏余额
        roleInfo.setVipLevel("1"); //vip等级
        roleInfo.setGameUserLevel(String.valueOf(info.roleLevel));
        roleInfo.setPartyName(""); //工会或帮派
        Log.i("DFChannelSDK", "uploadGamePlayerInfo:" + info.roleCreateTime);
        roleInfo.setRoleCreateTime(String.valueOf(info.roleCreateTime)); //角色创建时间
        roleInfo.setPartyId(""); //工会或帮派ID
        roleInfo.setGameRoleGender(""); //角色性别
        roleInfo.setGameRolePower(""); //角色战力
        roleInfo.setPartyRoleId(""); //角色工会ID
        roleInfo.setPartyRoleName(""); //角色工会名称
        roleInfo.setProfessionId(""); //角色职业ID
        roleInfo.setProfession(""); //角色职业名称
        roleInfo.setFriendlist(""); //好友关系列表

        // Event type 2 is the only value that passes true as the third setGameRoleInfo argument;
        // every other event type passes false.
        if (info.eventType == 2)
        {
            User.getInstance().setGameRoleInfo(mActivity, roleInfo, true);
        }
        else
        {
            User.getInstance().setGameRoleInfo(mActivity, roleInfo, false);
        }
    }

    /**
     * onRestart, onActivityResult and onRequestPermissionsResult go straight to QuickSDK without
     * calling the base class; the permission result is passed on without the activity.
     */
    @Override
    public void onRestart(Activity activity)
    {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This hook and the ones that follow run the base-class handler before QuickSDK's, so the base
     * class is updated first.
     */
    @Override
    public void onCreate(Activity activity)
    {
        super.onCreate(activity);
        Log.i("DFChannelSDK", "onCreate");
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity)
    {
        super.onStart(activity);
        Log.i("DFChannelSDK", "onStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        super.onPause(activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);
        Log.i("DFChannelSDK", "onResume");
        Sdk.getInstance().onResume(activity);

    }

    @Override
    public void onStop(Activity activity)
    {
        super.onStop(activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity)
    {
        super.onDestroy(activity);
        Sdk.getInstance().onDestroy(activity);
    }

    /**
     * Saving state and configuration changes are passed neither to the base class nor to QuickSDK.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {
        super.onNewIntent(activity, intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
