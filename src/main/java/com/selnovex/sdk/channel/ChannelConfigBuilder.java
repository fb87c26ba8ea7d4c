package com.selnovex.sdk.channel;

import android.os.Bundle;
import android.util.Log;

import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;

/**
 * Reads the channel from the manifest meta-data: DF_CHANNEL_SDK names the channel adapter class,
 * DF_PROXY_APPLICATION the channel's Application class, and XT_CHANNEL_ID /
 * XT_CHANNEL_GAME_VERSION the channel id and game version.
 */
public class ChannelConfigBuilder {
    private static final String TAG = "DFChannelConfig";
    public static final String KEY_CHANNEL_SDK = "DF_CHANNEL_SDK";
    public static final String KEY_PROXY_APPLICATION = "DF_PROXY_APPLICATION";

    private final Bundle metaData;

    public ChannelConfigBuilder(Bundle metaData) {
        this.metaData = metaData == null ? new Bundle() : metaData;
    }

    /**
     * Null when no proxy is named or it can't be created.
     */
    public IProxyApplicationListener buildProxyApplication() {
        return newInstance(KEY_PROXY_APPLICATION, IProxyApplicationListener.class);
    }

    /**
     * Null when no channel is named or it can't be created.
     */
    public IChannelSDK buildChannelSDK() {
        return newInstance(KEY_CHANNEL_SDK, IChannelSDK.class);
    }

    public int getChannelId() {
        return metaData.getInt("XT_CHANNEL_ID");
    }

    public int getGameVersion() {
        return metaData.getInt("XT_CHANNEL_GAME_VERSION");
    }

    private <T> T newInstance(String key, Class<T> type) {
        String className = metaData.getString(key);
        if (className == null) {
            return null;
        }
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Log.e(TAG, "can't create " + className, e);
            return null;
        }
    }
}
