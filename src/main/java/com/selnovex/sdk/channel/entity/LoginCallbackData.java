package com.selnovex.sdk.channel.entity;

public class LoginCallbackData extends BaseCallbackData {
    public String uid;
    public String uname;
    public String token;
    public String ts;
    public String sign;
    /**
     * The channel's own login answer, as sent for verification.
     */
    public String rawResult;

    public LoginCallbackData() {
    }

    public LoginCallbackData(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
