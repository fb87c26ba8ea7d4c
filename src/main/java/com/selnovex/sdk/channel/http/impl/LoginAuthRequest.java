/*
 * Sent with request code 101 and an Object data type, so data stays untyped. Channel id and game
 * version are set at construction, and uid and sid through the chainable addParams.
 */
package com.selnovex.sdk.channel.http.impl;

/**
 * Has the DF platform server verify a channel login.
 */
public class LoginAuthRequest extends BaseRequest<Object> {

    public LoginAuthRequest(int channelId, int gameVersion) {
        super("/login/verify", 101, Object.class);
        params.put("channel_id", channelId);
        params.put("game_version", gameVersion);
    }

    public LoginAuthRequest addParams(String uid, String sid) {
        params.put("uid", uid);
        params.put("sid", sid);
        return this;
    }
}
