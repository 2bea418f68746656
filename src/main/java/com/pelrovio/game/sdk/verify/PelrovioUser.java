/*
 * Outcome of one login. The no-argument constructor gives a failed user (suc false, ids 0 or
 * null), which XxConnectSDK sends to the game on code 5. The six-argument constructor marks
 * success, and onAuthResult passes such a user to login reporting and to the game. Only suc,
 * userID, username and token have getters; authentication and bindPhone can be set but appear only
 * in toString.
 */
package com.pelrovio.game.sdk.verify;

/**
 * 登录成功后的用户信息（由 extLogin 的返回生成）
 */
public class PelrovioUser {
    private boolean suc = false;
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    /** 实名认证：0 未认证，1 已认证 */
    private int authentication = 0;
    /** 绑定手机：0 未绑定，1 已绑定 */
    private int bindPhone = 0;

    /**
     * 登录失败
     */
    public PelrovioUser() {
    }

    public PelrovioUser(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        // Only this constructor sets suc, so isSuc() tells a real login apart from the failure
        // object.
        this.suc = true;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /**
     * No range check: values other than 0 and 1 are stored as given.
     */
    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public String toString() {
        return "PelrovioUser{suc=" + suc + ", userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username
                + ", sdkUsername=" + sdkUsername + ", token=" + token + ", extension=" + extension
                + ", authentication=" + authentication + ", bindPhone=" + bindPhone + "}";
    }
}
