/* Stand-in for the Xutengfx SDK's player info (an outside SDK); see ../DFPlatformAPI.java. */
package com.galletra.sdk.channel.entity;

public class GamePlayerInfo {
    public String serverName;
    public String serverId;
    public String roleName;
    public int roleLevel;
    public String roleId;
}
