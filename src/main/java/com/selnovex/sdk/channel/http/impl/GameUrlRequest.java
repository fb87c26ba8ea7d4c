package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.http.model.GameUrlData;

/**
 * Asks the DF platform server for the game's login URL of a logged-in channel user.
 */
public class GameUrlRequest extends BaseRequest<GameUrlData> {

    public GameUrlRequest(int channelId, int gameVersion, String uid, String uname, String sid) {
        // 105: login URL request code
        super("/game/url", 105, GameUrlData.class);
        params.put("channel_id", channelId);
        params.put("game_version", gameVersion);
        params.put("uid", uid);
        params.put("uname", uname);
        params.put("sid", sid);
    }
}
