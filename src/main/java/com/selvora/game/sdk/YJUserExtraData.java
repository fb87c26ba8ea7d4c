/*
 * Mutable bean carrying a game role's server, name, level, creation time and money count, which
 * the game hands to YJAPI.submitExtendData. Fields stay 0 or null until set.
 */
package com.selvora.game.sdk;

/**
 * The game's role data; dataType 2 is a new role.
 */
public class YJUserExtraData {
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * Has a setter but no getter here; toString is its only reader.
     */
    private long roleCreateTime;
    private int moneyNum;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public int getMoneyNum() { return moneyNum; }

    @Override
    public String toString() {
        // Prints the creation time as the raw long value.
        return "type " + dataType + " server " + serverID + "/" + serverName + " role " + roleID + "/" + roleName
                + " level " + roleLevel + " created " + roleCreateTime;
    }
}
