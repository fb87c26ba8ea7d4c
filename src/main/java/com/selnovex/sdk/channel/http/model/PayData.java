package com.selnovex.sdk.channel.http.model;

/**
 * The pay page of a new order; referer, when given, is sent with the page request.
 */
public class PayData {
    public String order_no;
    public String pay_url;
    public String referer;
}
