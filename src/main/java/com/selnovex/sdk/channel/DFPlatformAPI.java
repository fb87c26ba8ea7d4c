/*
 * Process-wide entry point between the game and the channel SDK base class: it shows the first-run
 * agreement dialog, starts SDK initialization, and turns the integer result codes that the base
 * class reports through onCallback into calls on one ISDKResultListener. init must run first,
 * because it stores the listener and registers this object as the base class's callback; results
 * that arrive while no listener is set are dropped. A successful login is not passed on directly:
 * getLoginUrl is asked for game verification data first, and the listener gets a login result
 * built from that data plus the channel token.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;

import com.selnovex.sdk.channel.dialog.FirstAgreementDialog2;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.http.model.GameUrlData;
import com.selnovex.sdk.channel.http.utils.SpUtils;
import com.selnovex.sdk.channel.utils.EncryptApi;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.Util;

import java.util.Map;

public class DFPlatformAPI extends BaseGameAPI implements IChannelSDK.SDKCallback {

    /**
     * Created lazily by getInstance and never reset, so every caller shares one listener and one
     * logout type.
     */
    private static DFPlatformAPI singleton = null;

    /**
     * Set by init; onCallback returns without doing anything while this is null.
     */
    private ISDKResultListener resultListener;
    /**
     * Starts empty and holds whatever setLogoutType last stored; this class reads it only in
     * getLogoutType.
     */
    private String logoutType = "";

    private DFPlatformAPI() {
    }

    public static DFPlatformAPI getInstance() {
        // Creation happens under the class lock, so concurrent first calls construct only one
        // instance.
        synchronized (DFPlatformAPI.class) {
            if (singleton == null) {
                singleton = new DFPlatformAPI();
            }
        }
        return singleton;
    }

    public interface AgreementCallback {
        void onCallback(boolean agreement);
    }

    /**
     * 展示协议
     *
     * @param activity 上下文
     * @param listener 回调
     */
    public void showAgreement(final Activity activity, AgreementCallback listener) {

        // An agreement that is already stored ends the call here: the listener gets true, and
        // neither the config nor the dialog is touched.
        boolean agreed = SpUtils.isPrivacyAgreement2(activity);
        if (agreed) {
            // 隐私协议已同意，不弹出
            listener.onCallback(true);
            return;
        }

        // Keys in the bundled properties asset override the built-in texts and the show switch; a
        // null map keeps all three defaults.
        Map<String, String> map = Util.getAssetPropConfig(activity, "df_configs.properties");

        // Built-in fallbacks, decrypted at runtime, used only when the properties file lacks the
        // matching key.
        String userAgreement = EncryptApi.aesDecrypt(activity, "Vv/9vwyzLO4wIjz61r5Pk42Na+Dyhsa8hwAhlXrSMMn7jF4T2OwwfZsgSzOH0T6M2A3jlNlPILwUsus/iotdCBoIAFifIHL8XZTBxbM5Mm8=");
        String privacyAgreement = EncryptApi.aesDecrypt(activity, "Vv/9vwyzLO4wIjz61r5Pk42Na+Dyhsa8hwAhlXrSMMl9BZqYMN0iJW37UmKP4hmu28kQlIJsO1bnMiyKEdbKHM3YIM/O0XvkL7m3pnVWt1c=");

        boolean showSwitch = true;
        if (map != null) {
            if (map.containsKey("first_user_agreement")) {
                userAgreement = map.get("first_user_agreement");
            }
            if (map.containsKey("first_privacy_agreement")) {
                privacyAgreement = map.get("first_privacy_agreement");
            }
            // is_show set to true shows the dialog; any other value turns it off.
            if (map.containsKey("is_show")) {
                // Boolean.parseBoolean ignores case, so "TRUE" also shows the dialog, while "yes"
                // or an empty value hides it.
                showSwitch = Boolean.parseBoolean(map.get("is_show"));
            }
        }

        // The dialog is built even when it will not be shown; the listener fires from its dismiss
        // handler, so the caller is told true however the dialog is closed.
        FirstAgreementDialog2 dialog = new FirstAgreementDialog2(activity, userAgreement, privacyAgreement);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 默认直接同意
                listener.onCallback(true);
            }
        });

        // With the switch off the dialog is never shown, and the caller is answered at once.
        if (showSwitch) {
            dialog.show();
        } else {
            listener.onCallback(true);
        }
    }

    /**
     * The listener is stored before initSDK runs, so an init result delivered during that call
     * already finds it.
     */
    public void init(Activity activity, ISDKResultListener listener) {
        resultListener = listener;
        super.initSDK(activity, this);
    }

    public void setLogoutType(String type) {
        this.logoutType = type;
    }

    public String getLogoutType() {
        return this.logoutType;
    }

    @Override
    public void onCallback(int resultType, boolean isSuccess, BaseCallbackData data) {

        if (resultListener == null)
            return;

        switch (resultType) {
            case 100:
                resultListener.onInitResult(isSuccess);
                break;
            case 101:
                // Only a successful login that carries LoginCallbackData triggers the verification
                // request; for example, success with null data falls to the else branch and
                // reports success with an empty LoginCallbackData.
                if (isSuccess && data != null && data instanceof LoginCallbackData) {
                    // 登录成功后请求CP登录验证信息
                    getLoginUrl(new MethodPasser() {
                        @Override
                        public void onPass(Object... args) {
                            // Success needs a GameUrlData as the first argument; anything else,
                            // including no arguments at all, becomes a failed login with null
                            // data.
                            if (args != null && args.length >= 1 && args[0] instanceof GameUrlData) {
                                // 获取CP登录验证信息成功，回调登录成功
                                GameUrlData gameUrlData = (GameUrlData) args[0];
                                LoginCallbackData successLoginCallbackData = new LoginCallbackData();
                                successLoginCallbackData.uid = gameUrlData.uid;
                                successLoginCallbackData.uname = gameUrlData.uname;
                                successLoginCallbackData.ts = gameUrlData.ts;
                                successLoginCallbackData.sign = gameUrlData.sign;
                                // The token comes from the original channel login data, and the
                                // other four fields come from the verification response.
                                successLoginCallbackData.token = ((LoginCallbackData) data).token;
                                resultListener.onLoginResult(isSuccess, successLoginCallbackData);
                            } else {
                                // 获取CP登录验证信息失败，回调登录失败
                                resultListener.onLoginResult(false, null);
                            }
                        }
                    });
                } else {
                    // A failed login, or a success without login data, still gets a non-null but
                    // empty data object.
                    resultListener.onLoginResult(isSuccess, new LoginCallbackData());
                }
                break;
            case 102:
                resultListener.onLogoutResult(isSuccess);
                break;
            case 103:
                resultListener.onExitResult(isSuccess);
                break;
            case 104:
                resultListener.onPayResult(isSuccess);
                break;
            case 105:
                resultListener.onUploadPlayerInfoResult(isSuccess);
                break;
        }
    }

    /**
     * Results for the game, one method for each result code that onCallback handles.
     */
    public interface ISDKResultListener {
        /**
         * 初始化回调
         *
         * @param success 是否成功
         */
        void onInitResult(boolean success);

        /**
         * 登录回调
         *
         * @param success 是否成功
         */
        void onLoginResult(boolean success, LoginCallbackData data);

        /**
         * 注销回调
         *
         * @param success 是否成功
         */
        void onLogoutResult(boolean success);

        /**
         * 退出回调
         *
         * @param success 是否成功
         */
        void onExitResult(boolean success);

        /**
         * 支付回调
         *
         * @param success 是否成功
         */
        void onPayResult(boolean success);

        /**
         * 上传游戏信息回调
         *
         * @param success 是否成功
         */
        void onUploadPlayerInfoResult(boolean success);
    }
}
