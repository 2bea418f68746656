package com.pelrovio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，按值的类型选择 put/get 方法
 */
public class SPUtils {

    /**
     * 存放 isautologin、savepsd、ERRORLOGTIME 和闪退日志
     */
    private static final String FILE_NAME = "pelrovio_sp";

    /**
     * 保存 String、Integer、Boolean、Float、Long；其他类型按 toString() 保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // 同步写入：闪退时写入后进程随即结束
        editor.commit();
    }

    /**
     * 按默认值的类型读取，没有该项时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }
}
