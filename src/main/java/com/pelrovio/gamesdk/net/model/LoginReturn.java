/*
 * Login session data held as strings, ints and one boolean, plus a nested Sm_s with the
 * anti-addiction mode. Only uname, fcm, bindPhone, phone, adult, game_time and giftflag have
 * setters, so the stored session can be updated in place. uid, sessionid, p, isNew, the upgrade
 * flag and sm_s are read-only. fcm and bindPhone hold "0" or "1" strings, but adult is an int, so
 * each must be compared in its own type.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 登录返回的会话信息（PelrovioBaseInfo.gSessionObj）
 */
public class LoginReturn {
    private String uid;
    private String uname;
    private String sessionid;
    /** 登录密码，用于保存账号 */
    private String p;
    /** 是否已实名认证："0" 否，"1" 是 */
    private String fcm;
    /** 是否已绑定手机："0" 否，"1" 是 */
    private String bindPhone;
    private String phone;
    /** 是否成年：1 成年 */
    private int adult;
    /** 剩余游戏时长（秒） */
    private int game_time;
    private int isNew;
    /** 是否有可领取的礼包 */
    private boolean giftflag;
    /** 是否可以升级账号：1 可以 */
    private int isHaveAccountUpgrade;
    /**
     * Null when the reply has no sm_s, so check it before calling getLogin.
     */
    private Sm_s sm_s;

    /**
     * 防沉迷模式
     */
    public static class Sm_s {
        /** 1 不限制，2 提示实名，3 及以上强制实名 */
        private int login;

        public int getLogin() {
            return login;
        }

        @Override
        public String toString() {
            return "Sm_s{login=" + login + "}";
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getP() {
        return p;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    /**
     * game_time is in seconds and has a setter, so a later value such as a clock-in result can
     * overwrite it.
     */
    public int getGame_time() {
        return game_time;
    }

    public void setGame_time(int game_time) {
        this.game_time = game_time;
    }

    public int getIsNew() {
        return isNew;
    }

    public boolean isGiftflag() {
        return giftflag;
    }

    public void setGiftflag(boolean giftflag) {
        this.giftflag = giftflag;
    }

    public int getIsHaveAccountUpgrade() {
        return isHaveAccountUpgrade;
    }

    public Sm_s getSm_s() {
        return sm_s;
    }

    @Override
    public String toString() {
        // Lists every field except the password p; a missing sm_s prints as null.
        return "LoginReturn{uid=" + uid + ", uname=" + uname + ", sessionid=" + sessionid + ", fcm=" + fcm
                + ", bindPhone=" + bindPhone + ", phone=" + phone + ", adult=" + adult + ", game_time=" + game_time
                + ", isNew=" + isNew + ", giftflag=" + giftflag + ", isHaveAccountUpgrade=" + isHaveAccountUpgrade
                + ", sm_s=" + sm_s + "}";
    }
}
