/*
 * Order details for a channel pay or a self pay; SelfPayRequest sends every field except role
 * name, role level and server name.
 */
package com.selnovex.sdk.channel.entity;

public class OrderInfo {
    /**
     * In cents.
     */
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
