/*
 * Shared response fields: a result code, an error code and a message, inherited by response models
 * and exposed through getters only.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 通用返回：ret 为 1 表示成功，否则 ret/error 为错误码，msg 为说明
 */
public class BaseData {
    private int ret;
    private int error;
    private String msg;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
