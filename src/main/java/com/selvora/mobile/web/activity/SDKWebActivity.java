/*
 * Opens a web screen configured by its launching Intent. It reads a start URL, a close-button
 * flag, and user and role fields from the Intent, then adds those fields as query parameters when
 * the base class builds the URL. onCreated fills the fields that parseUrl reads, so it must run
 * first.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.StringUtils;
import com.selvora.mobile.utils.Utils;

import java.util.Map;

/**
 * 与游戏/模块交互的WebActivity
 */
public class SDKWebActivity extends SchemeActivity {

    /**
     * Intent extra keys for the start URL and the close-button flag.
     */
    public static final String SDK_LOAD_URL = "SDKWebActivity.url";
    public static final String SDK_SHOW_CLOSE = "SDKWebActivity.close";
    private String loadUrl;
    private String userName;
    private String userId;
    private String session;
    private String serverId;
    private String roleId;
    private String roleName;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        Intent intent = getIntent();
        loadUrl = intent.getStringExtra(SDK_LOAD_URL);
        // The close button shows when the extra is missing. The page URL's sdk_web_close parameter
        // can still override this in parseUrl.
        boolean isClose = intent.getBooleanExtra(SDK_SHOW_CLOSE, true);
        setCloseVisible(isClose);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing key keeps the inherited gameId and sets each string to empty, and parseUrl
            // then skips it.
            gameId = extras.getInt("game_id", gameId);
            userName = extras.getString("user_name", "");
            userId = extras.getString("user_id", "");
            session = extras.getString("sdk_session", "");
            serverId = extras.getString("server_id", "");
            roleId = extras.getString("role_id", "");
            roleName = extras.getString("role_name", "");
        }
    }

    @Override
    protected String parseUrl() {
        String url = super.parseUrl();
        // Builds on the current query. Non-empty fields, and game_id only when positive, are put
        // into the map, replacing any same-named query parameter.
        Map<String, Object> map = Utils.getParamsMapByUrl(getQuery());
        if (map.containsKey("sdk_web_close")) {
            // A non-numeric value parses as 0. Only 1 shows the close button, so for example
            // sdk_web_close=2 hides it.
            int sdk_web_close = StringUtils.string2Num((String) map.get("sdk_web_close"), Integer.valueOf(0)).intValue();
            setCloseVisible(sdk_web_close == 1);
        }

        if (gameId > 0) {
            map.put("game_id", gameId);
        }
        if (!TextUtils.isEmpty(userName)) {
            map.put("user_name", userName);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(session)) {
            map.put("sdk_session", session);
        }
        if (!TextUtils.isEmpty(roleId)) {
            map.put("role_id", roleId);
        }
        if (!TextUtils.isEmpty(roleName)) {
            map.put("role_name", roleName);
        }
        if (!TextUtils.isEmpty(serverId)) {
            map.put("server_id", serverId);
        }
        return buildUrlWithParams(url, map);
    }

    @Override
    protected Uri getDefaultUri() {
        // A URL passed in the Intent takes precedence over the superclass default.
        if (!TextUtils.isEmpty(loadUrl)) {
            return Uri.parse(loadUrl);
        }
        return super.getDefaultUri();
    }
}
