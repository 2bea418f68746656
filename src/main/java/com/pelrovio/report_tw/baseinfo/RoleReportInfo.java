/*
 * A write-only holder: each setter stores its argument unchanged and there is no getter, so values
 * leave only through reflection on the fields. A field never set keeps the Java default, 0 for the
 * numbers and null for the strings, and that default is what gets sent.
 */
package com.pelrovio.report_tw.baseinfo;

/**
 * Role fields of the behavior and pay reports. Every declared field is sent under its own name by
 * TwReportService.bean2Map, so the class holds exactly the wire parameters.
 */
public class RoleReportInfo {
    /**
     * Renaming or retyping any field here changes the parameter sent for it, since the field name
     * is the wire name.
     */
    private int action_id;
    private String server_id;
    private String server_name;
    private String role_name;
    private int role_sex;
    private int fight;
    private int vip_level;
    /**
     * role_create_time and action_time are longs, while every other number here is an int.
     */
    private long role_create_time;
    private String role_career;
    private long action_time;
    /**
     * role_id is an int, while PayParams and UserExtraData hold the role id as a String, so
     * whoever fills this has to convert it.
     */
    private int role_id;
    private int role_level;
    private int remain_currency;

    public void setAction_id(int action_id) {
        this.action_id = action_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_sex(int role_sex) {
        this.role_sex = role_sex;
    }

    public void setFight(int fight) {
        this.fight = fight;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public void setRole_create_time(long role_create_time) {
        this.role_create_time = role_create_time;
    }

    public void setRole_career(String role_career) {
        this.role_career = role_career;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRemain_currency(int remain_currency) {
        this.remain_currency = remain_currency;
    }
}
