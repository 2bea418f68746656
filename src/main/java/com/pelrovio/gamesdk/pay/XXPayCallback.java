/*
 * Payment callback with two methods for ordering, giving either an Intent that opens the pay page
 * or a failure message, and three for the SDK outcome, each given a message string.
 */
package com.pelrovio.gamesdk.pay;

import android.content.Intent;

/**
 * 支付结果回调：网页支付的下单结果，以及支付SDK的成功、取消、失败
 */
public interface XXPayCallback {

    /**
     * 下单成功，intent 打开支付页面
     */
    void payWebGetDataCallback(Intent intent);

    /**
     * 下单失败
     */
    void payGetOrderInfoFailCallback(String msg);

    void paySDKSuccess(String msg);

    void paySDKCanecl(String msg);

    void paySDKFail(String msg);
}
