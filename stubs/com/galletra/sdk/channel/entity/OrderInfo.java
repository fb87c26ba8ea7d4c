/* Stand-in for the Xutengfx SDK's order (an outside SDK); see ../DFPlatformAPI.java. */
package com.galletra.sdk.channel.entity;

public class OrderInfo {
    public long amount;
    public String productId;
    public String productName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
    public String serverName;
    public String orderId;
    public String extension;
}
