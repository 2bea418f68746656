/*
 * Returns device facts straight from android.os.Build, plus the active network's type from
 * ConnectivityManager and the operator name from TelephonyManager.
 */
package com.pelrovio.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class SystemUtil {

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 系统版本号，如 "10"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getSystemProductor() {
        return Build.MANUFACTURER;
    }

    /**
     * 当前网络类型：ConnectivityManager.TYPE_WIFI、TYPE_MOBILE 等，没有网络时为 -1
     */
    public static int getNetwordType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none and gives -1, the same as
        // having no active network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // The value is one of ConnectivityManager's TYPE_ constants, e.g. TYPE_WIFI.
        return info.getType();
    }

    /**
     * 运营商名称，没有时为空字符串
     */
    public static String getNetWorkName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the name of the network the phone is registered on, which can differ from the
        // SIM's issuer.
        return manager.getNetworkOperatorName();
    }
}
