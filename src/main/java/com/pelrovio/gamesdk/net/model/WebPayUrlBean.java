/*
 * The payment page address arrives as the data string.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 网页支付地址
 */
public class WebPayUrlBean {
    private String data;

    public String getData() {
        return data;
    }
}
