package com.selvora.game.sdk.net.model;

/**
 * A free account name and password offered for registration.
 */
public class FastRegResultBean extends BaseResultBean<Object> {
    public String uname;
    public String pwd;
}
