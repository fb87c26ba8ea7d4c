/*
 * Status from getUserStatus: unread count, pending gift ids, verification state, nppaPi.
 */
package com.selvora.game.sdk.net.model;

import java.util.List;

public class UserStatusData {
    public int unreadMsg;
    public List<Integer> unreceivedGift;
    public boolean isRealNameVerify;
    public String nppaPi;
}
