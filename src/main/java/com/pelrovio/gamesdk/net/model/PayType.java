/*
 * Single string field pay_do with a getter; its contents are not parsed.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 支付方式开关，如 wx_wap、ali_wap
 */
public class PayType {
    private String pay_do;

    public String getPay_do() {
        return pay_do;
    }
}
