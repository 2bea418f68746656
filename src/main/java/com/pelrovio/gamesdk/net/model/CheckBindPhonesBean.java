/*
 * Phone-binding check reply: the BaseData fields plus an int code.
 */
package com.pelrovio.gamesdk.net.model;

public class CheckBindPhonesBean extends BaseData {
    /** 1 可以升级账号，-16 需先绑定手机 */
    private int code;

    public int getCode() {
        return code;
    }
}
