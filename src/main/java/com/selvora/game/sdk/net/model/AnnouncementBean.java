package com.selvora.game.sdk.net.model;

/**
 * An announcement to show; block stops login.
 */
public class AnnouncementBean extends BaseResultBean<Object> {
    public String title;
    public String content;
    public boolean block;
}
