/*
 * Keeps the login state for the SDK. The token, session id and server login result live only in
 * fields and are lost with the process. The list of recent accounts and the auto-login flag are
 * written to a private preferences file. The recent accounts are stored as one JSON array under a
 * single key, newest first, so getLastAccount and getAccounts read what setCurrentAccount last
 * wrote. clear drops the in-memory session and, when asked, the token and auto-login flag, but
 * leaves the saved accounts in place.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user in memory; the accounts used on this device and the auto-login choice in the
 * app's preferences.
 */
class SDKLoginCredentialsImpl implements ILoginCredentials {
    /**
     * Upper bound on saved accounts; setCurrentAccount trims past it, so a sixth distinct account
     * pushes out the oldest.
     */
    private static final int MAX_ACCOUNTS = 5;
    private final SharedPreferences preferences;
    private YJToken token;
    private String sessionId;
    private LoginResultBean loginInfo;
    private boolean bindPhone;

    SDKLoginCredentialsImpl(Context context) {
        preferences = context.getSharedPreferences("yj_login_credentials", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isLogged() {
        // Being logged in needs a token whose success flag is set, so a failed token left in place
        // still counts as logged out.
        return token != null && token.isSuc();
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public void setToken(YJToken token) {
        this.token = token;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setLoginInfo(LoginResultBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public LoginResultBean getLoginInfo() {
        return loginInfo;
    }

    /**
     * A verified account has a year of birth.
     */
    @Override
    public boolean isRealNameVerified() {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.getYearOfBirth());
    }

    @Override
    public AccountInfo getLastAccount() {
        List<AccountInfo> accounts = getAccounts();
        // Index 0 is the most recent account because setCurrentAccount always inserts at the
        // front; null when nothing is saved.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    @Override
    public void setCurrentAccount(String account, String password) {
        // An empty or null name leaves the saved list unchanged.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<AccountInfo> accounts = getAccounts();
        // Walks backward so a removal doesn't shift the indexes still to visit; every earlier copy
        // of the name goes, so a name is saved at most once.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (account.equals(accounts.get(i).getName())) {
                accounts.remove(i);
            }
        }
        // Puts the account at the front with the new password, replacing any password saved
        // before; for example saved [a, b, c] and a login as b gives [b, a, c].
        accounts.add(0, new AccountInfo(account, password));
        while (accounts.size() > MAX_ACCOUNTS) {
            accounts.remove(accounts.size() - 1);
        }
        // apply writes to disk in the background, but the same SharedPreferences already returns
        // the new value, so an immediate getAccounts sees it.
        preferences.edit().putString("accounts", new Gson().toJson(accounts)).apply();
    }

    @Override
    public List<AccountInfo> getAccounts() {
        // Parses the stored JSON on each call, so callers get a fresh list they can change without
        // touching storage; a missing key parses as an empty array.
        List<AccountInfo> accounts = new Gson().fromJson(preferences.getString("accounts", "[]"),
                new TypeToken<List<AccountInfo>>() {
                }.getType());
        // fromJson can yield null, for example for a stored empty string, so callers always get a
        // list.
        return accounts == null ? new ArrayList<AccountInfo>() : accounts;
    }

    @Override
    public boolean isAutoLogin() {
        return preferences.getBoolean("auto_login", false);
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean("auto_login", autoLogin).apply();
    }

    @Override
    public String getUid() {
        return loginInfo != null ? loginInfo.getUid() : null;
    }

    @Override
    public String getUname() {
        return loginInfo != null ? loginInfo.getUname() : null;
    }

    /**
     * Forgets the session; clearToken also forgets the login itself and turns auto login off, so
     * the next login asks again.
     */
    @Override
    public void clear(boolean clearToken) {
        sessionId = null;
        loginInfo = null;
        bindPhone = false;
        if (clearToken) {
            token = null;
            // Unlike the fields cleared above, the auto-login flag is written to preferences, so
            // turning it off survives a restart.
            setAutoLogin(false);
        }
    }

    @Override
    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
}
