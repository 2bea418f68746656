/*
 * Holds the user and attribution identifiers sent with a report through plain getters and setters.
 * uid and user_name start as "0", reg_time starts at 0 and channel_id at 1. game_id, login_time,
 * agent_id and site_id start at 0 until set.
 */
package com.pelrovio.report_tw.baseinfo;

public class UserBaseReportInfo {
    private String uid = "0";
    private String user_name = "0";
    private int game_id;
    private long login_time;
    private int agent_id;
    private int site_id;
    private long reg_time = 0;
    private int channel_id = 1;
    /**
     * Keeps every default, including channel_id 1.
     */
    public UserBaseReportInfo(){}

    /**
     * Sets only the three attribution ids, so uid and user_name stay "0" until their setters run.
     */
    public UserBaseReportInfo(int agent_id,int site_id,int channel_id){
        this.agent_id = agent_id;
        this.site_id = site_id;
        this.channel_id = channel_id;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The setters store any value, including null, which replaces the "0" default.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public long getReg_time() {
        return reg_time;
    }

    public void setReg_time(long reg_time) {
        this.reg_time = reg_time;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    @Override
    public String toString() {
        // The label reads "UserBaseInfo", and uid is printed without quotes even though it is a
        // String.
        return "UserBaseInfo{" +
                "uid=" + uid +
                ", user_name='" + user_name + '\'' +
                ", game_id=" + game_id +
                ", login_time=" + login_time +
                ", agent_id=" + agent_id +
                ", site_id=" + site_id +
                ", reg_time=" + reg_time +
                ", channel_id=" + channel_id +
                '}';
    }
}
