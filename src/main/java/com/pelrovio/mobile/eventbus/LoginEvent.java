/*
 * Event pairing a message with a type code, both fixed at construction.
 */
package com.pelrovio.mobile.eventbus;

/**
 * 登录事件，带信息和类型
 */
public class LoginEvent {

    private String mMsg;
    private int mType;

    public LoginEvent(String msg, int type) {
        mMsg = msg;
        mType = type;
    }
}
