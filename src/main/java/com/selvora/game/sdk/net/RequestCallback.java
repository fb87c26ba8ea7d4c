package com.selvora.game.sdk.net;

public interface RequestCallback {
    /**
     * @param method the connector call that answers
     * @param data   the parsed answer, or null when the request failed
     */
    void onRequestFinished(String method, Object data);
}
