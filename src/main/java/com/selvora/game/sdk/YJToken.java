/*
 * Immutable login result handed to the game: a success flag plus user id, name, token string and
 * an optional extension. SDKRequestCallback builds one from a login answer, and
 * SDKLoginCredentialsImpl counts a user as logged in only while it holds one whose flag is true.
 */
package com.selvora.game.sdk;

/**
 * The result of a login as the game gets it.
 */
public class YJToken {
    private final boolean suc;
    private final String userID;
    private final String username;
    private final String token;
    private final String extension;

    public YJToken(boolean suc, String userID, String username, String token, String extension) {
        this.suc = suc;
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
