/*
 * Registration answer holding the new account's uname and pwd, read-only.
 */
package com.selvora.game.sdk.net.model;

public class RegisterResultBean extends BaseResultBean<Object> {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
