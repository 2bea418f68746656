/*
 * Event that carries the user name passed to its constructor.
 */
package com.pelrovio.mobile.eventbus;

/**
 * 账号升级成功，带新的用户名
 */
public class AccountUpgradeEvent {

    private String mUname;

    public AccountUpgradeEvent(String uname) {
        mUname = uname;
    }
}
