/*
 * Thin static wrapper over android.util.Log at the info, debug, error and warn levels. The
 * one-argument forms use the tag "pelrovio", and every message passes through String.valueOf.
 */
package com.pelrovio.gamesdk.log;

/**
 * 日志输出，包装 android.util.Log；单参数的方法使用默认 tag，msg 允许为 null
 */
public class Log {

    private static final String TAG = "pelrovio";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", because android.util.Log throws on
        // a null message.
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        android.util.Log.i(tag, String.valueOf(msg), t);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, String.valueOf(msg), t);
    }
}
