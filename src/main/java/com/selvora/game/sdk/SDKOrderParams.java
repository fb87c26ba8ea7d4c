/*
 * Snapshot of a created order for the pay screen. It joins the server's order id with fields
 * copied from the game's YJPayParams when it is built, so later setter calls on that object don't
 * change it.
 */
package com.selvora.game.sdk;

/**
 * An order the SDK has created, as the pay screen shows it: payCount in yuan.
 */
public class SDKOrderParams {
    private final String orderId;
    private final String payCount;
    private final String productName;
    private final String serverId;
    private final String roleId;
    private final String extension;

    public SDKOrderParams(String orderId, YJPayParams payParams) {
        this.orderId = orderId;
        // The whole-yuan price becomes text, so 6 gives "6"; payParams must not be null here.
        this.payCount = String.valueOf(payParams.getPrice());
        this.productName = payParams.getProductName();
        this.serverId = payParams.getServerId();
        this.roleId = payParams.getRoleId();
        this.extension = payParams.getExtension();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayCount() {
        return payCount;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExtension() {
        return extension;
    }
}
