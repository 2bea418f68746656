package com.pelrovio.gamesdk.utils;

/**
 * 支付相关的全局状态
 */
public class Constants {

    /**
     * 支付结果是否已回调给游戏
     */
    public static boolean ISPAYCALLBACK = false;

    /**
     * 支付框是否正在显示
     */
    public static boolean XXPAYDIALOGSHOWING = false;
}
