package com.pelrovio.report_tw;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.statistics.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device facts read once by DeviceBaseReportInfo. None of these methods throws: a value that
 * cannot be read comes back as "", 0 or the stated fallback.
 */
public final class SystemUtil {

    private static final String TAG = "pelrovio-tw-report";

    private SystemUtil() {
    }

    /**
     * "ANDROID_ID-IMEI", as the activation report sends it.
     */
    public static String getDeviceParams(Context context) {
        return Util.getDeviceParams(context);
    }

    public static String getDeviceModel() {
        return com.pelrovio.gamesdk.utils.SystemUtil.getSystemModel();
    }

    public static String getDeviceBrand() {
        return com.pelrovio.gamesdk.utils.SystemUtil.getDeviceBrand();
    }

    public static String getSystemVersion() {
        return com.pelrovio.gamesdk.utils.SystemUtil.getSystemVersion();
    }

    /**
     * Total RAM in bytes.
     */
    public static long getSystemMemory(Context context) {
        try {
            return getMemoryInfo(context).totalMem;
        } catch (Exception e) {
            Log.e(TAG, "memory: " + e);
            return 0;
        }
    }

    /**
     * Free RAM in bytes.
     */
    public static long getSystemRemain_memory(Context context) {
        try {
            return getMemoryInfo(context).availMem;
        } catch (Exception e) {
            Log.e(TAG, "remain memory: " + e);
            return 0;
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * The "Hardware" (or "model name") line of /proc/cpuinfo; Build.HARDWARE when it has none.
     */
    public static String getSystemCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int i = line.indexOf(':');
                    if (i >= 0) {
                        return line.substring(i + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cpu name: " + e);
        } finally {
            close(reader);
        }
        return Build.HARDWARE;
    }

    public static int getSystemCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Maximum frequency of cpu0 in kHz, 0 when the system does not tell it.
     */
    public static long getcpu_max_frequency() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            close(reader);
        }
    }

    /**
     * Size of the data partition in bytes.
     */
    public static long getSystemDiskSize() {
        try {
            return new StatFs(dataPath()).getTotalBytes();
        } catch (Exception e) {
            Log.e(TAG, "disk size: " + e);
            return 0;
        }
    }

    /**
     * Free bytes on the data partition.
     */
    public static long getSystemRemainDiskSize() {
        try {
            return new StatFs(dataPath()).getAvailableBytes();
        } catch (Exception e) {
            Log.e(TAG, "remain disk size: " + e);
            return 0;
        }
    }

    private static String dataPath() {
        File data = Environment.getDataDirectory();
        return data.getPath();
    }

    /**
     * "height*width" in pixels.
     */
    public static String getDisplay(Context context) {
        try {
            return CommonFunctionUtils.getPhoneDisplay(context);
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * The connection type, as the activation report sends it (-1 when offline).
     */
    public static int getNetwordType(Context context) {
        try {
            return com.pelrovio.gamesdk.utils.SystemUtil.getNetwordType(context);
        } catch (Exception e) {
            Log.e(TAG, "network type: " + e);
            return -1;
        }
    }

    /**
     * The Wi-Fi IP address as CommonFunctionUtils gives it (233.3.0.0 without a Wi-Fi address), "" when
     * it cannot be read.
     */
    public static String getIPAddress(Context context) {
        try {
            return CommonFunctionUtils.getStringIPAdress(context);
        } catch (Exception e) {
            Log.e(TAG, "ip: " + e);
            return "";
        }
    }

    /**
     * The name this SDK goes by; its version is sent beside it as sdk_version.
     */
    public static String getSdkName() {
        return "pelrovio";
    }

    public static String getAppVersion(Context context) {
        try {
            return CommonFunctionUtils.getVersion(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return CommonFunctionUtils.getAppName(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 1 when an su binary is found in the usual places, else 0.
     */
    public static int getIs_root(Context context) {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return 1;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "root: " + e);
        }
        return 0;
    }

    /**
     * 1 when the device has no light sensor (taken as a simulator), else 0.
     */
    public static int notHasLightSensorManager(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor light = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            return light == null ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The SIM's phone number, "" when it is unknown or the phone permission is missing.
     */
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }
}
