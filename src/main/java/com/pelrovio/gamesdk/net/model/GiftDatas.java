/*
 * Fields are strings except the int had; code is the only field with a setter, so a claimed code
 * can be stored on an existing item.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 一个礼包
 */
public class GiftDatas {
    /** 礼包 id */
    private String hd;
    private String name;
    private String content;
    /** 剩余数量，"0" 为已领完 */
    private String num;
    /** 截止日期 */
    private String e_date;
    /** 图标地址 */
    private String img;
    /** 1 已领取，0 未领取 */
    private int had;
    private String usage;
    /** 领取到的礼包码（领取后才有） */
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * num is a string, so compare it with "0" as text, not as a number.
     */
    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getUsage() {
        return usage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
