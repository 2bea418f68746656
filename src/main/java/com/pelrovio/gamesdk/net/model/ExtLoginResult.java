/*
 * External login reply with platform and third-party IDs and names, a token and an extension
 * string. All six fields are plain strings with getters and no setters.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * extLogin 返回；userID 为十进制数字，token 与登录返回的 sessionid 相同
 */
public class ExtLoginResult {
    private String userID;
    private String thirdUserID;
    private String username;
    private String thirdUsername;
    private String token;
    private String extension;

    public String getUserID() {
        return userID;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
