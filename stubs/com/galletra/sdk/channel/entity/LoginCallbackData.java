/* Stand-in for the Xutengfx SDK's login result (an outside SDK); see ../DFPlatformAPI.java. */
package com.galletra.sdk.channel.entity;

public class LoginCallbackData {
    public String uid;
    public String uname;
    public String ts;
    public String sign;
}
