package com.selnovex.sdk.channel.http;

/**
 * A server answer: {"code":0,"msg":"...","data":{...}}. Code 0 is success.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
