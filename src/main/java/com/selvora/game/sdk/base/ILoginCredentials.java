/*
 * Store for the login session and the accounts saved on the device. The token, session id and
 * login result are each set and read separately. getLastAccount and getAccounts give AccountInfo
 * pairs of name and password, and clear takes a flag choosing whether the token goes too.
 */
package com.selvora.game.sdk.base;

import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

import java.util.List;

/**
 * The logged-in user and the accounts remembered on this device.
 */
public interface ILoginCredentials {
    boolean isLogged();

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setLoginInfo(LoginResultBean loginInfo);

    LoginResultBean getLoginInfo();

    boolean isRealNameVerified();

    AccountInfo getLastAccount();

    /**
     * Remembers the account and its password, newest first.
     */
    void setCurrentAccount(String account, String password);

    List<AccountInfo> getAccounts();

    boolean isAutoLogin();

    void setAutoLogin(boolean autoLogin);

    String getUid();

    String getUname();

    void clear(boolean clearToken);

    void setBindPhone(boolean bindPhone);
}
