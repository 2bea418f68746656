/*
 * BaseData reply that also carries a session id string.
 */
package com.pelrovio.gamesdk.net.model;

public class CommenHttpResult extends BaseData {
    /** 获取验证码后返回，校验时作为 phpsessid 传回 */
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
