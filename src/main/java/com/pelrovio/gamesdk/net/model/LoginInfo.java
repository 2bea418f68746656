/*
 * Mutable account and password pair; LoginInfoUtils writes it as {"u":..,"p":..} and may store p
 * as an empty string.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 一个保存的账号：u 账号，p 密码
 */
public class LoginInfo {
    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
