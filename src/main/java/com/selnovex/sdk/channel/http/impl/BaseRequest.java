/*
 * Subclasses choose the path, request code and data type, and fill params in their constructors.
 * execute hands the request, its code and the callback to HttpRequestTask.
 */
package com.selnovex.sdk.channel.http.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.http.HttpRequestTask;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.IRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the DF platform server, whose address comes from the df_server_url key of
 * df_configs.properties. The JSON answer is read into an HttpResult of the request's data type.
 */
public abstract class BaseRequest<T> implements IRequest, IRequest.HttpConnect {
    /**
     * Static, so one setServerUrl call applies to every request made after it.
     */
    private static String serverUrl = "";

    protected final Map<String, Object> params = new HashMap<>();
    private final String path;
    private final int requestCode;
    private final Class<T> dataType;

    protected BaseRequest(String path, int requestCode, Class<T> dataType) {
        this.path = path;
        this.requestCode = requestCode;
        this.dataType = dataType;
    }

    public static void setServerUrl(String url) {
        // A null url is ignored and the earlier address is kept.
        if (url != null) {
            serverUrl = url;
        }
    }

    @Override
    public String getUrl() {
        // Plain concatenation, for example the server address followed by "/pay/order" for
        // SelfPayRequest; no slash is added or removed.
        return serverUrl + path;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public HttpResult<T> getResult() throws Exception {
        String body = HttpHelper.request(this);
        // TypeToken.getParameterized builds HttpResult of dataType, so Gson fills data as that
        // class; with Object.class, data stays in Gson's generic maps and lists.
        return new Gson().fromJson(body, TypeToken.getParameterized(HttpResult.class, dataType).getType());
    }

    public void execute(IHttpCallback<T> callback) {
        HttpRequestTask.execute(requestCode, this, callback);
    }
}
