/*
 * Login answer read through getters. Only pwd and yearOfBirth have setters, so they are the only
 * fields that can change after the object is built.
 */
package com.selvora.game.sdk.net.model;

/**
 * The logged-in user as the server answers a login: ret 1 on success.
 */
public class LoginResultBean extends BaseResultBean<Object> {
    private String uid;
    private String uname;
    private String pwd;
    /**
     * The session id kept here is separate from the one set through setSessionId elsewhere.
     */
    private String sessionid;
    private String token;
    /**
     * Registration time is kept as a string, in whatever format the server sends.
     */
    private String reg_time;
    private String yearOfBirth;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getToken() {
        return token;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
