/*
 * Player and role details a channel receives; BaseGameAPI overwrites eventType with its own
 * argument before forwarding.
 */
package com.selnovex.sdk.channel.entity;

public class GamePlayerInfo extends BaseCallbackData {
    public String serverName;
    public String serverId;
    public String roleName;
    public int roleLevel;
    public String roleId;
    public String playerId;
    public int eventType;
    public long roleCreateTime;
}
