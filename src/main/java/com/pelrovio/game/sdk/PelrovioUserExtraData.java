/*
 * Mutable snapshot of a player's role that the game reports. XxConnectSDK.setRoleParams stores the
 * instance by reference and getRoleParams returns that same object, so later changes made through
 * its setters show up there. The user plugin's submitExtraData also receives such an object;
 * SimpleDefaultUser only logs it. String fields start as "" so an unset value reads as empty
 * rather than null, although a setter can still store null.
 */
package com.pelrovio.game.sdk;

/**
 * 游戏角色信息（submitExtendData 上报）；字符串字段初始为空串
 */
public class PelrovioUserExtraData {
    /** 数据类型：0~5 */
    private int dataType;
    private String serverID = "";
    private String serverName = "";
    private String roleName = "";
    /**
     * Held as a String here, unlike the int roleLevel of PelrovioPayParams, so callers convert a
     * numeric level before setting it.
     */
    private String roleLevel = "";
    private String roleID = "";
    /** 游戏币数量 */
    private String moneyNum = "";
    /** 角色创建时间（秒） */
    private long roleCreateTime;
    /**
     * From this field down, every field has only a getter in this class and nothing here assigns
     * it: the guild, profession, gender and guild-role fields always read "", and power and vip
     * read 0.
     */
    private String guildId = "";
    private String guildName = "";
    private String guildLevel = "";
    private String guildLeader = "";
    /** 战力 */
    private long power;
    private String professionid = "";
    private String profession = "";
    private String gender = "";
    private String professionroleid = "";
    private String professionrolename = "";
    private int vip;
    private String guildroleid = "";
    private String guildrolename = "";

    public int getDataType() {
        return dataType;
    }

    /**
     * No check is made against the 0~5 range noted on the field; any int is stored as given.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Takes seconds, so a value from System.currentTimeMillis must first be divided by 1000, as
     * XxCrashHandler does for its own timestamp.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public long getPower() {
        return power;
    }

    public String getProfessionid() {
        return professionid;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public String getProfessionroleid() {
        return professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public int getVip() {
        return vip;
    }

    public String getGuildroleid() {
        return guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }
}
