/*
 * One inbox message; read is an int flag, and id is the value that updateMsgReadState takes.
 */
package com.selvora.game.sdk.net.model;

public class MessageInfo {
    private String id;
    private String title;
    private String content;
    private int read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getRead() {
        return read;
    }
}
