/*
 * Read-only bean holding the order id, the pay page address and a referer address for that page.
 */
package com.selvora.game.sdk.net.model;

/**
 * An order's pay page.
 */
public class RechargeWebJavaBean extends BaseResultBean<Object> {
    private String orderid;
    private String pay_url;
    private String referer_url;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getReferer_url() {
        return referer_url;
    }
}
