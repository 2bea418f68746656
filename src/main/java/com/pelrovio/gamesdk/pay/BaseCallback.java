/*
 * Result callback with one success path carrying a string and one failure path carrying an int
 * code and a message.
 */
package com.pelrovio.gamesdk.pay;

/**
 * 请求结果回调：成功时给出服务器返回的值，失败时给出错误码和信息
 */
public interface BaseCallback {

    void onSuccess(String value);

    void onFail(int code, String msg);
}
