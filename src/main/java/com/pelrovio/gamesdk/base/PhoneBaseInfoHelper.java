/*
 * Reads the device id from the telephony service and catches any exception, so callers always get
 * a string back.
 */
package com.pelrovio.gamesdk.base;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机基本信息
 */
public class PhoneBaseInfoHelper {

    /**
     * 获取IMEI；读不到（无权限、无电话功能）时返回空字符串，不返回 null
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown exception and a null from getDeviceId both end here as "", so callers can
        // concatenate or compare without null checks.
        return imei == null ? "" : imei;
    }
}
