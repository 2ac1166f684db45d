/*
 * Keeps the game's current role in one shared instance, created lazily by the synchronized
 * getInstance(), so every part of the SDK reads the same values. Each setter replaces one field,
 * and nothing validates or links the fields. A new role's data replaces the old one field by
 * field, so any field the game does not set keeps the previous role's value.
 */
package com.bradaza.gcframework.global;

/**
 * The game's current role, as the game last flushed it, and whether a role is logged in.
 */
public class GCGlobalGame {
    private static GCGlobalGame instance;

    private String roleId;
    private String roleName;
    /**
     * Both levels start at 0, and the strings at null, until the game sets them.
     */
    private int userLevel;
    private int vipLevel;
    private String gameServerId;
    private String gameServerName;
    /**
     * Kept as the text given, so no number parsing or rounding happens here.
     */
    private String balance;
    private String partyName;
    private String roleCTime;
    private String userGroupLabel;
    private String gameVersion;
    /**
     * False until setIsLogin(true); the flag is independent of the role fields, which are not
     * cleared when it goes back to false.
     */
    private boolean isLogin;
    private String channelName;

    public static synchronized GCGlobalGame getInstance() {
        if (instance == null) {
            instance = new GCGlobalGame();
        }
        return instance;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getUserGroupLabel() {
        return userGroupLabel;
    }

    public void setUserGroupLabel(String userGroupLabel) {
        this.userGroupLabel = userGroupLabel;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
