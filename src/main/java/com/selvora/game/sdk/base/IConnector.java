/*
 * Declares the requests the SDK makes to its server: device and game info, registration, login and
 * password recovery, phone binding, real-name checks, messages, gifts, orders and payment reports.
 * Typed calls answer through DefaultCallback with a BaseResultBean subclass. The others answer
 * through RequestCallback with the call's method name and the parsed data, which is null on
 * failure. uploadBaseInfo, submitData2Server and activateGame take no callback, so their callers
 * never learn the outcome.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;

/**
 * The SDK server's calls. Each answer comes back on the main thread.
 */
public interface IConnector {
    void uploadBaseInfo(Activity activity);

    /**
     * The GameInfoData in data carries oaid_secret_key and the nppaVerify flag.
     */
    void getGameInfo(DefaultCallback<BaseResultBean<GameInfoData>> callback);

    /**
     * The FloatWinInfoData in data drives the float view's content.
     */
    void getFloatViewInfo(DefaultCallback<BaseResultBean<FloatWinInfoData>> callback);

    void getLoginChannelType(RequestCallback callback);

    void getCustomerServiceContact(Activity activity, String username, String roleId, String roleName, String serverId, RequestCallback callback);

    /**
     * Role and server values are sent as one report of the given dataType, with no answer
     * returned.
     */
    void submitData2Server(int dataType, String serverID, String serverName, String uid, String roleID, String roleName, int roleLevel, int moneyNum);

    void getPayType(int loginType, RequestCallback callback);

    void createOrder(YJPayParams payParams, String openKey, RequestCallback callback);

    void activateGame(Context context);

    void getRealNameVerifiedState(String username, RequestCallback callback);

    void getMessageInfo(RequestCallback callback);

    void updateMsgReadState(String msgId, RequestCallback callback);

    void getGiftInfo(RequestCallback callback);

    void getGiftCode(String giftCode, RequestCallback callback);

    /**
     * The UserStatusData in data holds the unread message count, the ids of unreceived gifts, the
     * real-name state and nppaPi.
     */
    void getUserStatus(DefaultCallback<BaseResultBean<UserStatusData>> callback);

    void nppaRealNameQuery(RequestCallback callback);

    void uploadPayData(String orderId, String payType, int payCode, RequestCallback callback);

    /**
     * This call and the two below share one shape of server id, amount, username and order, with
     * one call for each payment channel.
     */
    void uploadsAlipayInfo(String serverId, String payCount, String username, String order, RequestCallback callback);

    void uploadsWechatPayInfo(String serverId, String payCount, String username, String order, RequestCallback callback);

    void uploadsUpmpOrderInfo(String serverId, String payCount, String username, String order, RequestCallback callback);

    void getOrderPayState(String orderId, RequestCallback callback);

    /**
     * The only payment call that answers a typed BaseResultBean, and its data is a String.
     */
    void expandPayment(int payType, String serverId, String payCount, String orderId, String ext, String roleId, DefaultCallback<BaseResultBean<String>> callback);

    void getRegisterVerificationCode(String phone, DefaultCallback<LoginBaseResultBean> callback);

    void registerByPhone(String phone, String code, String pwd, DefaultCallback<RegisterResultBean> callback);

    void registerByAccount(Activity activity, String account, String pwd, DefaultCallback<RegisterResultBean> callback);

    /**
     * Both verify calls take a raw DefaultCallback, so their result arrives typed only as a
     * BaseResultBean.
     */
    void nppaRealNameVerify(String realName, String idCard, DefaultCallback callback);

    void realNameVerify(String realName, String idCard, DefaultCallback callback);

    void getBindPhoneVerificationCode(String phone, DefaultCallback<LoginBaseResultBean> callback);

    void requestBindPhone(String code, DefaultCallback<LoginBaseResultBean> callback);

    void modifyPassword(String oldPwd, String newPwd, DefaultCallback<LoginBaseResultBean> callback);

    /**
     * Takes the same account and phone that verifyFindPasswordVerificationCode later checks
     * against the code.
     */
    void getFindPasswordVerificationCode(String account, String phone, DefaultCallback<LoginBaseResultBean> callback);

    void verifyFindPasswordVerificationCode(String account, String phone, String code, DefaultCallback<LoginBaseResultBean> callback);

    void findPassword(String account, String password, DefaultCallback<LoginBaseResultBean> callback);

    void sendCode2Phone(String phone, DefaultCallback<LoginBaseResultBean> callback);

    /**
     * The data of the HistoryLoginResultBean is the list of account names bound to the phone.
     */
    void getBoundPhoneAccountList(String phone, DefaultCallback<HistoryLoginResultBean> callback);

    void loginAndRegWithPhone(String phone, String code, DefaultCallback<RegisterResultBean> callback);

    void requestLoginPhoneCode(String phone, DefaultCallback<LoginBaseResultBean> callback);

    /**
     * Answers a LoginResultBean under "login".
     */
    void accountLogin(String account, String password, RequestCallback callback);

    /**
     * Answers a LoginResultBean under "login" for a new guest account.
     */
    void guestLogin(RequestCallback callback);

    /**
     * The offered uname and pwd arrive as fields of FastRegResultBean, not inside data.
     */
    void getRandomAccount(DefaultCallback<FastRegResultBean> callback);

    /**
     * Answers an AnnouncementBean under "getAnnouncement"; type 1 after init, 2 after login.
     */
    void getAnnouncement(int type, RequestCallback callback);

    /**
     * Answers a VersionBean under "checkVersion".
     */
    void checkVersion(RequestCallback callback);
}
