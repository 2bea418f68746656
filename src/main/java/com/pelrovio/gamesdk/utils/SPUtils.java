/*
 * Stores and reads String or Boolean values in the pelrovio_sp SharedPreferences file, choosing
 * the typed put or get from the runtime type of the value or of the default.
 */
package com.pelrovio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，按值的类型（String 或 Boolean）选择 put/get 方法
 */
public class SPUtils {

    /**
     * 存放 isautologin、savepsd、ERRORLOGTIME 和闪退日志
     */
    private static final String FILE_NAME = "pelrovio_sp";

    /**
     * 保存 String 或 Boolean
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Every non-String value is cast to Boolean, so another type throws ClassCastException
            // and a null throws NullPointerException on unboxing.
            editor.putBoolean(key, (Boolean) value);
        }
        // 同步写入：闪退时写入后进程随即结束
        editor.commit();
    }

    /**
     * 按默认值的类型（String 或 Boolean）读取，没有该项时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        }
        // The same rule holds for reads: a non-String default must be a non-null Boolean.
        return sp.getBoolean(key, (Boolean) defaultValue);
    }
}
