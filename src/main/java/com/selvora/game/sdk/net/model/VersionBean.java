package com.selvora.game.sdk.net.model;

/**
 * The newest game version; force means an older one may not log in.
 */
public class VersionBean extends BaseResultBean<Object> {
    public String version;
    public String url;
    public boolean force;
}
