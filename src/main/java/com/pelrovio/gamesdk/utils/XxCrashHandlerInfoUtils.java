/*
 * Keeps a single crash log string under CRASHHANDLERINFO in SPUtils storage; saving overwrites it,
 * reading gives an empty string when nothing is stored, and deleting stores an empty string.
 */
package com.pelrovio.gamesdk.utils;

import android.content.Context;

/**
 * 闪退日志，保存在 SPUtils 的 SharedPreferences 里，下次启动时上报后删除
 */
public class XxCrashHandlerInfoUtils {

    private static final String KEY_CRASH_INFO = "CRASHHANDLERINFO";

    /**
     * 保存闪退日志（覆盖上一次的）
     */
    public static void saveCrashHandlerInfo(Context context, String info) {
        SPUtils.put(context, KEY_CRASH_INFO, info);
    }

    /**
     * 读取闪退日志，没有时返回空字符串
     */
    public static String getCrashHandlerInfo(Context context) {
        return (String) SPUtils.get(context, KEY_CRASH_INFO, "");
    }

    /**
     * Clearing writes an empty string instead of removing the key, so getCrashHandlerInfo returns
     * the same empty value either way.
     */
    public static void delCrashHandlerInfo(Context context) {
        SPUtils.put(context, KEY_CRASH_INFO, "");
    }
}
