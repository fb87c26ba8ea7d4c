/*
 * Self pay entry implemented by BaseGameAPI, taking a pay type and an order.
 */
package com.selnovex.sdk.channel.formwork;

import com.selnovex.sdk.channel.entity.OrderInfo;

public interface IAPI {
    void selfPay(String payType, OrderInfo order);
}
