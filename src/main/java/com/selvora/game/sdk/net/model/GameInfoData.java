/*
 * Game settings from getGameInfo: an OAID key and the nppaVerify flag.
 */
package com.selvora.game.sdk.net.model;

public class GameInfoData {
    public String oaid_secret_key;
    public boolean nppaVerify;
}
