/*
 * Event carrying a pay code and a message, both fixed at construction and read back through
 * getters.
 */
package com.pelrovio.mobile.eventbus;

/**
 * 支付结果：10 成功，11 失败，33 取消，10033 显示 msg
 */
public class PayResultEvent {

    private int mPayCode;
    private String mMsg;

    public PayResultEvent(int payCode, String msg) {
        mPayCode = payCode;
        mMsg = msg;
    }

    public int getPayCode() {
        return mPayCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
