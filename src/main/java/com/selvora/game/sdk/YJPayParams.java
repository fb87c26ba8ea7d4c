/*
 * Mutable bean the game fills with product, price, server and role fields and passes to YJAPI.pay.
 * Each field stays null or 0 until its setter runs. Once an order exists, SDKOrderParams copies
 * the product name, price, server id, role id and extension from it.
 */
package com.selvora.game.sdk;

/**
 * An order as the game places it; price in yuan.
 */
public class YJPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Whole yuan as an int, so fractional amounts can't be expressed; SDKOrderParams turns it into
     * text.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Passed through unchanged to SDKOrderParams.
     */
    private String extension;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
