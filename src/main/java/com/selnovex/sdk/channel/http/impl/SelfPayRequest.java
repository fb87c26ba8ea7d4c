/*
 * Posts the pay type plus the order's id, amount in cents, product, role id, server id and
 * extension, with request code 104. The order must not be null, because its fields are read in the
 * constructor.
 */
package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.http.model.PayData;

/**
 * Places an order on the DF platform server and asks for its pay page.
 */
public class SelfPayRequest extends BaseRequest<PayData> {

    public SelfPayRequest(String payType, OrderInfo order) {
        super("/pay/order", 104, PayData.class);
        params.put("pay_type", payType);
        params.put("order_id", order.orderId);
        params.put("amount", order.amount);
        params.put("product_id", order.productId);
        params.put("product_name", order.productName);
        params.put("role_id", order.roleId);
        params.put("server_id", order.serverId);
        params.put("extension", order.extension);
    }
}
