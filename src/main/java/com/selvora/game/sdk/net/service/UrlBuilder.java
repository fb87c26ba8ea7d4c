/*
 * Builds SDK page addresses from the hosts held by YJState: the H5 domain for the two login pages
 * and the main domain for the agreement. The login builders go through Uri.Builder, which
 * percent-encodes each query value. The agreement builder joins strings by hand, encoding only the
 * version and appending the suffix as is.
 */
package com.selvora.game.sdk.net.service;

import android.net.Uri;

import com.selvora.game.sdk.YJState;

/**
 * The SDK's page addresses on the hosts of the SDK settings.
 */
public class UrlBuilder {

    /**
     * The suffix becomes the version query value, not a path part.
     */
    public String getGameLoginUrl(int gameId, String suffix, String deviceId, String uid, String uname, String sessionid) {
        return Uri.parse(YJState.get().getH5Domain() + "/game/login").buildUpon()
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("version", suffix)
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("uname", uname)
                .appendQueryParameter("session", sessionid)
                .build().toString();
    }

    public String getH5WebUrl(int gameId, String deviceId, String agentId, String siteId) {
        return Uri.parse(YJState.get().getH5Domain() + "/h5/login").buildUpon()
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("agent_id", agentId)
                .appendQueryParameter("site_id", siteId)
                .build().toString();
    }

    public String getRegisterAgreementUrl(int gameId, String gameVersion) {
        // Passes an empty suffix, so the address ends at the version parameter.
        return getUserAgreementUrl(gameId, gameVersion, "");
    }

    /**
     * A null suffix adds nothing. For example, game 7, version "1.0" and suffix "&x=1" give the
     * domain followed by "/agreement?game_id=7&version=1.0&x=1".
     */
    public String getUserAgreementUrl(int gameId, String gameVersion, String suffix) {
        return YJState.get().getDomain() + "/agreement?game_id=" + gameId + "&version=" + Uri.encode(gameVersion)
                + (suffix == null ? "" : suffix);
    }
}
