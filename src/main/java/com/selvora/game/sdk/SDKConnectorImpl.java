/*
 * Each public method builds its form with params and hands it, with the server method name, to one
 * of three answer paths, all built on post. post reads the domain from YJState, runs request on a
 * shared thread pool, parses the body with Gson into the given type and runs the Answer on the
 * main thread. Any failure, whether network, non-200 status or bad JSON, is only logged and
 * answers null, so every callback must handle null. The RequestCallback path falls back to
 * SDKRequestCallback when the caller gives none, the DefaultCallback path takes its type from the
 * callback and may show a toast, and login informs SDKRequestCallback before the caller.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.AnnouncementBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.model.VersionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server over HTTP: each call is a form POST to DOMAIN/api/&lt;method&gt; with the game's
 * and the user's ids, answered with JSON. Requests run on a background thread and answers come
 * back on the main thread under the method's name; answers that change the SDK's state also go to
 * the SDKRequestCallback.
 */
class SDKConnectorImpl implements IConnector {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Gson type for Map<String, String>, used alone or inside a List as the data of several
     * answers.
     */
    private static final Type TEXT_MAP = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
    /**
     * Static, so all instances share it; a cached pool starts a thread for each concurrent request
     * and reuses idle ones, so answers can arrive in a different order than the requests were
     * made.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every Answer is posted here, so callbacks always run on the main thread whichever thread
     * started the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IPresenter presenter;
    private final SDKRequestCallback requestCallback;

    /**
     * What post runs on the main thread with the parsed result, which is null after any failure.
     */
    private interface Answer<T> {
        void onAnswer(T result);
    }

    SDKConnectorImpl(IPresenter presenter, SDKRequestCallback requestCallback) {
        this.presenter = presenter;
        this.requestCallback = requestCallback;
    }

    /**
     * Common fields come first, in insertion order, then keyValues read as key, value pairs. A
     * pair whose key repeats a common one replaces its value in place; an odd trailing element is
     * dropped, since the loop needs i + 1 < length; a non-String key throws ClassCastException.
     * For example params("type", 2) adds type=2 after the nine common fields.
     */
    private Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("game_id", presenter.getGameId());
        params.put("app_key", presenter.getAppKey());
        params.put("channel_id", presenter.getChannelId());
        params.put("game_version", presenter.getGameVersion());
        params.put("agent_id", presenter.getAgentId());
        params.put("site_id", presenter.getSiteId());
        params.put("device_id", presenter.getDeviceId());
        params.put("session", presenter.getSessionId());
        // With no user the value is null, and request leaves null fields out of the form.
        params.put("uname", presenter.getUserInfo() != null ? presenter.getUserInfo().getUname() : null);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private <T> void post(final String method, final Map<String, Object> params, final Type type, final Answer<T> answer) {
        // Built on the calling thread, so a later domain change does not affect a request already
        // queued.
        final String url = YJState.get().getDomain() + "/api/" + method;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    String body = request(url, params);
                    // String.class answers the body as it is; any other type goes through Gson,
                    // which gives null for an empty body.
                    result = type == String.class ? (T) body : new Gson().<T>fromJson(body, type);
                } catch (Exception e) {
                    // Goes through the SDK's own Log, so it honours that class's level.
                    Log.e(method + " failed: " + e);
                }
                final T answered = result;
                // Posted even when result is null, so each call answers its callback exactly once.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(answered);
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out, so the server sees the field absent rather than the text
            // "null".
            if (entry.getValue() != null) {
                // Uri.Builder percent-encodes keys and values, so a value "a b" is sent as a%20b,
                // and fields are joined with &.
                form.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                String body = form.build().getEncodedQuery();
                // getEncodedQuery is null when no field was added, and an empty body is sent then.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other status, even another 2xx, throws and the
            // caller gets null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // The response is decoded only after it has been read in full, so multibyte
                // characters split across buffers stay whole.
                return bytes.toString("UTF-8");
            }
        } finally {
            // In finally so the connection is released when the write, the status check or the
            // read throws.
            conn.disconnect();
        }
    }

    /**
     * Answers the caller; with no caller, the SDKRequestCallback.
     */
    private void call(final String method, Map<String, Object> params, Type type, final RequestCallback callback) {
        // The callback hears the server method name, not the Java method's: getLoginChannelType
        // answers under "getLoginType". Calls made with a null callback, such as uploadBaseInfo
        // and submitData2Server, report only to the SDKRequestCallback.
        post(method, params, type, new Answer<Object>() {
            @Override
            public void onAnswer(Object result) {
                (callback != null ? callback : requestCallback).onRequestFinished(method, result);
            }
        });
    }

    /**
     * Reads the answer as the callback's own type and shows a failure's message unless the
     * callback declines.
     */
    private <T extends BaseResultBean> void call(final String method, Map<String, Object> params, final DefaultCallback<T> callback) {
        // The type is the first type argument of the callback class's generic superclass: an
        // anonymous new DefaultCallback<RegisterResultBean>() { ... } parses the answer as
        // RegisterResultBean. A callback whose class has no parameterized superclass is parsed as
        // a plain BaseResultBean.
        Type type = callback.getClass().getGenericSuperclass() instanceof ParameterizedType
                ? ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0]
                : BaseResultBean.class;
        post(method, params, type, new Answer<T>() {
            @Override
            public void onAnswer(T result) {
                // ret 1 is taken as success. A null answer, or one with another ret, shows a toast
                // with the server's msg, or a fixed network-error text when msg is empty, and the
                // callback is still called afterwards.
                if (callback.isShowErrorTip() && (result == null || result.ret != 1)) {
                    // The application context lets the toast show without an activity.
                    ToastUtils.toastShow(YJState.get().appContext,
                            result == null || TextUtils.isEmpty(result.msg) ? "网络异常，请稍后重试" : result.msg);
                }
                callback.onResult(method, result);
            }
        });
    }

    /**
     * For example resultOf(Integer.class) gives BaseResultBean<Integer>, so Gson parses the
     * generic part of the answer as an Integer rather than leaving it untyped.
     */
    private static Type resultOf(Type data) {
        return TypeToken.getParameterized(BaseResultBean.class, data).getType();
    }

    @Override
    public void uploadBaseInfo(Activity activity) {
        call("uploadBaseInfo", params("model", android.os.Build.MODEL, "os", android.os.Build.VERSION.RELEASE),
                BaseResultBean.class, null);
    }

    @Override
    public void getGameInfo(DefaultCallback<BaseResultBean<GameInfoData>> callback) {
        call("getGameInfo", params(), callback);
    }

    @Override
    public void getFloatViewInfo(DefaultCallback<BaseResultBean<FloatWinInfoData>> callback) {
        call("getFloatViewInfo", params(), callback);
    }

    @Override
    public void getLoginChannelType(RequestCallback callback) {
        call("getLoginType", params(), resultOf(Integer.class), callback);
    }

    @Override
    public void getCustomerServiceContact(Activity activity, String username, String roleId, String roleName, String serverId, RequestCallback callback) {
        // The answer's data is parsed as a map of strings.
        call("getCustomerServiceContact", params("username", username, "role_id", roleId, "role_name", roleName,
                "server_id", serverId), resultOf(TEXT_MAP), callback);
    }

    @Override
    public void submitData2Server(int dataType, String serverID, String serverName, String uid, String roleID, String roleName, int roleLevel, int moneyNum) {
        // Sent and reported as "submitData"; with no callback only the SDKRequestCallback hears
        // the answer.
        call("submitData", params("data_type", dataType, "server_id", serverID, "server_name", serverName, "uid", uid,
                "role_id", roleID, "role_name", roleName, "role_level", roleLevel, "money", moneyNum),
                BaseResultBean.class, null);
    }

    @Override
    public void getPayType(int loginType, RequestCallback callback) {
        call("getPayType", params("login_type", loginType), resultOf(Integer.class), callback);
    }

    @Override
    public void createOrder(YJPayParams payParams, String openKey, RequestCallback callback) {
        // All order fields come from payParams plus openKey, and any that are null are left out of
        // the form. The answer's data is a String.
        call("createOrder", params("product_id", payParams.getProductId(), "product_name", payParams.getProductName(),
                "product_desc", payParams.getProductDesc(), "price", payParams.getPrice(),
                "server_id", payParams.getServerId(), "server_name", payParams.getServerName(),
                "role_id", payParams.getRoleId(), "role_name", payParams.getRoleName(),
                "role_level", payParams.getRoleLevel(), "extension", payParams.getExtension(), "open_key", openKey),
                resultOf(String.class), callback);
    }

    @Override
    public void activateGame(Context context) {
        call("activateGame", params(), BaseResultBean.class, null);
    }

    @Override
    public void getRealNameVerifiedState(String username, RequestCallback callback) {
        // Parsed as RealNameVerifiedResultBean directly, not through resultOf.
        call("getRealNameVerifiedState", params("username", username), RealNameVerifiedResultBean.class, callback);
    }

    @Override
    public void getMessageInfo(RequestCallback callback) {
        // The data is parsed as a List of MessageInfo.
        call("getMessageInfo", params(), resultOf(TypeToken.getParameterized(List.class, MessageInfo.class).getType()), callback);
    }

    @Override
    public void updateMsgReadState(String msgId, RequestCallback callback) {
        call("updateMsgReadState", params("msg_id", msgId), AlreadyReadResultBean.class, callback);
    }

    @Override
    public void getGiftInfo(RequestCallback callback) {
        // The data is parsed as a List of string maps.
        call("getGiftInfo", params(), resultOf(TypeToken.getParameterized(List.class, TEXT_MAP).getType()), callback);
    }

    @Override
    public void getGiftCode(String giftCode, RequestCallback callback) {
        // The argument is sent under the field gift_id.
        call("getGiftCode", params("gift_id", giftCode), resultOf(String.class), callback);
    }

    @Override
    public void getUserStatus(DefaultCallback<BaseResultBean<UserStatusData>> callback) {
        call("getUserStatus", params(), callback);
    }

    @Override
    public void nppaRealNameQuery(RequestCallback callback) {
        call("nppaRealNameQuery", params(), BaseResultBean.class, callback);
    }

    @Override
    public void uploadPayData(String orderId, String payType, int payCode, RequestCallback callback) {
        call("uploadPayData", params("order", orderId, "pay_type", payType, "pay_code", payCode), BaseResultBean.class, callback);
    }

    /**
     * Shared form for the three upload methods below, which differ only in server method name.
     */
    private Map<String, Object> orderParams(String serverId, String payCount, String username, String order) {
        return params("server_id", serverId, "pay_count", payCount, "username", username, "order", order);
    }

    @Override
    public void uploadsAlipayInfo(String serverId, String payCount, String username, String order, RequestCallback callback) {
        call("uploadsAlipayInfo", orderParams(serverId, payCount, username, order), RechargeWebJavaBean.class, callback);
    }

    @Override
    public void uploadsWechatPayInfo(String serverId, String payCount, String username, String order, RequestCallback callback) {
        // Sent and reported as "uploadsWechatInfo", which differs from this method's name.
        call("uploadsWechatInfo", orderParams(serverId, payCount, username, order), RechargeWebJavaBean.class, callback);
    }

    @Override
    public void uploadsUpmpOrderInfo(String serverId, String payCount, String username, String order, RequestCallback callback) {
        call("uploadsUpmpOrderInfo", orderParams(serverId, payCount, username, order), RechargeWebJavaBean.class, callback);
    }

    /**
     * Answers the raw JSON text.
     */
    @Override
    public void getOrderPayState(String orderId, RequestCallback callback) {
        call("getOrderPayState", params("order", orderId), String.class, callback);
    }

    @Override
    public void expandPayment(int payType, String serverId, String payCount, String orderId, String ext, String roleId, DefaultCallback<BaseResultBean<String>> callback) {
        // The declared DefaultCallback<BaseResultBean<String>> type does not decide parsing; the
        // callback's runtime class does, as worked out in call.
        call("expandPayment", params("pay_type", payType, "server_id", serverId, "pay_count", payCount, "order", orderId,
                "ext", ext, "role_id", roleId), callback);
    }

    @Override
    public void getRegisterVerificationCode(String phone, DefaultCallback<LoginBaseResultBean> callback) {
        call("getRegisterVerificationCode", params("phone", phone), callback);
    }

    @Override
    public void registerByPhone(String phone, String code, String pwd, DefaultCallback<RegisterResultBean> callback) {
        call("registerByPhone", params("phone", phone, "code", code, "pwd", pwd), callback);
    }

    @Override
    public void registerByAccount(Activity activity, String account, String pwd, DefaultCallback<RegisterResultBean> callback) {
        call("registerByAccount", params("account", account, "pwd", pwd), callback);
    }

    @Override
    public void nppaRealNameVerify(String realName, String idCard, DefaultCallback callback) {
        call("nppaRealNameVerify", params("real_name", realName, "id_card", idCard), callback);
    }

    @Override
    public void realNameVerify(String realName, String idCard, DefaultCallback callback) {
        call("realNameVerify", params("real_name", realName, "id_card", idCard), callback);
    }

    @Override
    public void getBindPhoneVerificationCode(String phone, DefaultCallback<LoginBaseResultBean> callback) {
        call("getBindPhoneVerificationCode", params("phone", phone), callback);
    }

    @Override
    public void requestBindPhone(String code, DefaultCallback<LoginBaseResultBean> callback) {
        call("requestBindPhone", params("code", code), callback);
    }

    @Override
    public void modifyPassword(String oldPwd, String newPwd, DefaultCallback<LoginBaseResultBean> callback) {
        call("modifyPassword", params("old_pwd", oldPwd, "new_pwd", newPwd), callback);
    }

    @Override
    public void getFindPasswordVerificationCode(String account, String phone, DefaultCallback<LoginBaseResultBean> callback) {
        call("getFindPasswordVerificationCode", params("account", account, "phone", phone), callback);
    }

    @Override
    public void verifyFindPasswordVerificationCode(String account, String phone, String code, DefaultCallback<LoginBaseResultBean> callback) {
        call("verifyFindPasswordVerificationCode", params("account", account, "phone", phone, "code", code), callback);
    }

    @Override
    public void findPassword(String account, String password, DefaultCallback<LoginBaseResultBean> callback) {
        call("findPassword", params("account", account, "pwd", password), callback);
    }

    @Override
    public void sendCode2Phone(String phone, DefaultCallback<LoginBaseResultBean> callback) {
        call("sendCode2Phone", params("phone", phone), callback);
    }

    @Override
    public void getBoundPhoneAccountList(String phone, DefaultCallback<HistoryLoginResultBean> callback) {
        call("getBoundPhoneAccountList", params("phone", phone), callback);
    }

    @Override
    public void loginAndRegWithPhone(String phone, String code, DefaultCallback<RegisterResultBean> callback) {
        call("loginAndRegWithPhone", params("phone", phone, "code", code), callback);
    }

    @Override
    public void requestLoginPhoneCode(String phone, DefaultCallback<LoginBaseResultBean> callback) {
        call("requestLoginPhoneCode", params("phone", phone), callback);
    }

    /**
     * The answer goes to the SDKRequestCallback first, which logs the user in, then to the caller.
     */
    private void login(String method, Map<String, Object> params, final String password, final RequestCallback callback) {
        // The answer is parsed as LoginResultBean whichever login method is called.
        post(method, params, LoginResultBean.class, new Answer<LoginResultBean>() {
            @Override
            public void onAnswer(LoginResultBean result) {
                // The password typed in is stored in the result when the server sent none;
                // guestLogin passes null, so its result has no password.
                if (result != null && result.getPwd() == null) {
                    result.setPwd(password);
                }
                // Both callbacks hear the name "login" even for guestLogin, and hear it with null
                // after a failure.
                requestCallback.onRequestFinished("login", result);
                if (callback != null) {
                    callback.onRequestFinished("login", result);
                }
            }
        });
    }

    @Override
    public void accountLogin(String account, String password, RequestCallback callback) {
        login("login", params("account", account, "pwd", password), password, callback);
    }

    @Override
    public void guestLogin(RequestCallback callback) {
        // Sent with only the common fields.
        login("guestLogin", params(), null, callback);
    }

    @Override
    public void getRandomAccount(DefaultCallback<FastRegResultBean> callback) {
        call("getRandomAccount", params(), callback);
    }

    @Override
    public void getAnnouncement(int type, RequestCallback callback) {
        // type goes out as a form field, and the answer is parsed as AnnouncementBean.
        call("getAnnouncement", params("type", type), AnnouncementBean.class, callback);
    }

    @Override
    public void checkVersion(RequestCallback callback) {
        // Parsed as VersionBean and reported to the SDKRequestCallback when callback is null.
        call("checkVersion", params(), VersionBean.class, callback);
    }
}
