package com.selnovex.sdk.channel.entity;

/**
 * Data handed back with a channel result.
 */
public class BaseCallbackData {
    public int errCode;
    public String errMsg;

    public BaseCallbackData() {
    }

    public BaseCallbackData(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
