package com.selnovex.sdk.channel.http;

public interface IHttpCallback<T> {
    /**
     * @param requestCode the code the request was executed with
     * @param result      null when the request failed
     */
    void onResult(int requestCode, HttpResult<T> result);
}
