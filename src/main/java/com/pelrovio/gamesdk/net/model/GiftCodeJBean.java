/*
 * Single string field with a getter; no setter or other logic.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 领取到的礼包码
 */
public class GiftCodeJBean {
    private String code;

    public String getCode() {
        return code;
    }
}
