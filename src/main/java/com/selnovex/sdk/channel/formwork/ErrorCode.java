/*
 * Outcome codes paired with messages; SUCCESS, code 0 with message "success", is the only
 * constant.
 */
package com.selnovex.sdk.channel.formwork;

public enum ErrorCode {
    SUCCESS(0, "success");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
