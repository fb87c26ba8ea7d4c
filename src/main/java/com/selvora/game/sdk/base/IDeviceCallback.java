package com.selvora.game.sdk.base;

public interface IDeviceCallback {
    void onDeviceId(String deviceId);

    /**
     * @param formatStr a pattern with one %s for the id, or ""
     * @param defId     the id to use when no other can be had
     */
    void executeOaid(String formatStr, String defId);
}
