/*
 * Parsed data of the game URL answer: the user fields, ts, sign and login_url.
 */
package com.selnovex.sdk.channel.http.model;

public class GameUrlData {
    public String uid;
    public String uname;
    public String sid;
    public String ts;
    public String sign;
    public String login_url;
}
