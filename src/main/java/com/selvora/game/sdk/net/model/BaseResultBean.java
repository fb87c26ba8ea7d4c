package com.selvora.game.sdk.net.model;

/**
 * A server answer: ret 1 is success; state is an order's pay state (1 paid).
 */
public class BaseResultBean<T> {
    public int ret;
    public String msg;
    public T data;
    public int state;
}
