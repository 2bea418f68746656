/*
 * Static helpers for the SDK's statistics and UI code. activate reports a device activation until
 * one report succeeds for the current app id. A flag kept in SharedPreferences under ACTIVATE_XML
 * starts at "no", and GetDataImpl sets it to "yes" after a successful first-open report, after
 * which activate sends nothing. Other helpers read manifest meta-data, mirroring strings to a file
 * on external storage, and gather device and network details. They also convert between dp and px,
 * hash strings with MD5, form-encode maps and throttle repeated clicks through static timestamps
 * shared by all callers.
 */
package com.pelrovio.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.base.PhoneBaseInfoHelper;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Util {
    private final static String ACTIVATE_XML="activate_xml";


    /**
     * 统计激活（仅在未激活时上报）
     */
    public static void activate(Context context){
        String siteId = CommonFunctionUtils.getSiteId(context);
        String agentId = CommonFunctionUtils.getAgentId(context);
        // Missing or unreadable meta-data gives 0, so gid is then sent as "0".
        int gameId = Util.getIntFromMateData(context,"PELROVIO_GAME_ID");
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ref", context.getPackageName());
        hashMap.put("oaid", PelrovioBaseInfo.OAID);
        hashMap.put("referer", "");
        hashMap.put("uid", agentId);
        hashMap.put("gid", gameId+"");
        hashMap.put("aid", "");
        hashMap.put("sid", siteId);
        hashMap.put("rand", "");
        hashMap.put("type", "");
        hashMap.put("step", "3");
        hashMap.put("adagent", "2");
        hashMap.put("devicebrand", SystemUtil.getDeviceBrand());
        hashMap.put("systemversion", SystemUtil.getSystemVersion());
        // getDeviceParams, the IMEI and the other device fields below read
        // PelrovioBaseInfo.gContext, not the context argument.
        hashMap.put("cplaceid", getDeviceParams(context));
        hashMap.put("model", SystemUtil.getSystemModel());
        hashMap.put("mnos", "" + SystemUtil.getNetwordType(PelrovioBaseInfo.gContext));
        hashMap.put("imei", PhoneBaseInfoHelper.getIMEI(PelrovioBaseInfo.gContext));
        hashMap.put("manufacturer", SystemUtil.getSystemProductor());
        hashMap.put("devicedix", CommonFunctionUtils.getPhoneDisplay(PelrovioBaseInfo.gContext));
        hashMap.put("network", SystemUtil.getNetWorkName(PelrovioBaseInfo.gContext));
        // PelrovioBaseInfo.gContext must be an Activity here, or the cast throws.
        hashMap.put("version",CommonFunctionUtils.getAPIVersion((Activity) PelrovioBaseInfo.gContext)+"");
        SharedPreferences preferences = context.getSharedPreferences(ACTIVATE_XML, Context.MODE_PRIVATE);
        // The key includes gAppId, so each app id keeps its own flag; "NULL" is the default and
        // means nothing was ever stored.
        String flag = preferences.getString("duoyuflag"+PelrovioBaseInfo.gAppId,"NULL");
        if("NULL".equals(flag)){
            // The first run records "no" before reporting, so a failed report leaves "no" and is
            // retried on a later call.
            setActivateFlag("no",context);
        }
        // Worked cases: the first run reports even offline, "no" reports only when a network is
        // up, and "yes" never reports.
        if("NULL".equals(flag)||("no".equals(flag)&&isNetworkConnected(context))){
            // isFirstOpen is true, so a 200 reply stores "yes"; the returned body is ignored.
            GetDataImpl.getInstance(context).activateGame("https://stats.example/face/tj.php", hashMap,true);
        }
    }

    public static void setActivateFlag(String flag,Context context){
        SharedPreferences preferences = context.getSharedPreferences(ACTIVATE_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("duoyuflag"+PelrovioBaseInfo.gAppId,flag);
        editor.commit();
    }

    /**
     * 获取设备认证信息
     *
     * @param context
     * @return
     */
    public static String getDeviceParams(Context context) {
        String devParams = "";
        try {
            TelephonyManager tManager = (TelephonyManager) PelrovioBaseInfo.gContext.getSystemService(Context.TELEPHONY_SERVICE);
            String IMEI = tManager.getDeviceId();
            String androId_id = Settings.System.getString(PelrovioBaseInfo.gContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Yields "androidId-IMEI"; a null IMEI gives "androidId-null", and any exception, such
            // as a SecurityException, gives an empty string.
            devParams = androId_id + "-" + IMEI;
            return devParams;
        } catch (Exception e) {
            return devParams;
        }
    }

    /**
     * 判断网络是否已连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        // True while the active network is connected or still connecting; false when there is
        // none.
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * 获取屏幕的宽度和高度
     *
     */
    public static class GetScreenParams {
        public static int getWidth(Context mcontext) {
            WindowManager wm = (WindowManager) mcontext
                    .getSystemService(Context.WINDOW_SERVICE);
            // Pixel size of the default display as reported by the given context's WindowManager;
            // getHeight below works the same way.
            return wm.getDefaultDisplay().getWidth();
        }

        public static int getHeight(Context mcontext) {
            WindowManager wm = (WindowManager) mcontext
                    .getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getHeight();
        }
    }

    public static class DensityUtil {

        /**
         * 根据手机的分辨率从 dip 的单位 转成为 px
         */
        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 before truncating to round: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 100 px at density 3 gives 33.3 + 0.5, truncated to 33 dp.
            return (int) (pxValue / scale + 0.5f);
        }

    }

    /**
     * 读取Meta－data资源的int值
     *
     * @param context
     * @param which
     * @return
     */
    public static int getIntFromMateData(Context context, String which) {
        int id = 0;
        try {
            PackageManager pkgManager = context.getPackageManager();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is missing or not an int, matching the
                // fallback for no bundle or any exception.
                id = bundle.getInt(which);
            }
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * 读取Meta－data资源的字符串值，有值时写入外部存储，无值时从外部存储读取
     */
    public static String getStringFromMateData(Context context, String which) {
        String id = null;
        try {
            PackageManager pkgManager = context.getPackageManager();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // A missing key gives "", while no bundle or an unknown package leaves null; only
                // NameNotFoundException is caught here.
                id = bundle.getString(which, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The file is named after the key at the external storage root. A usable value is saved
        // there; an absent, empty or "0" value is replaced by the saved one.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+which;
        // Example: meta-data "123" is written to the file, and a later build with "0" gets "123"
        // back from it.
        if (TextUtils.isEmpty(id)||"0".equals(id)) {
            try {
                InputStream inputStream = null;
                File file = new File(path);
                if(file.exists()){
                     inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    // A null id stays null even when the file exists, so only an empty or "0"
                    // value is replaced.
                    if(id!=null){
                        id = new String(buffer, "UTF-8");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(path);
                fileOutputStream.write(id.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }


    /**
     * 实现字符串的MD5加密算法
     *
     * @param str
     *            需要加密的字符串
     * @return 返回加密后字符串的32位小写结果
     */
    public final static String MD5Calc(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException, which is not caught; null is returned only
            // when MD5 or UTF-8 is unavailable.
            md5.update(str.getBytes("utf-8"));
            byte[] digest = md5.digest();
            // TO HexString
            StringBuffer hexString = new StringBuffer("");
            String hex;
            for (int offset = 0; offset < digest.length; offset++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, "ff". Single digits
                // get a leading zero, so 0x0A gives "0a", and 16 bytes give 32 characters.
                hex = Integer.toHexString(0xFF & digest[offset]);
                hexString.append(hex.length() == 1 ? "0" + hex : hex);
            }
            md5.reset();
            return hexString.toString().toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取请求数据
     *
     * @return
     */
    public static StringBuffer getRequestData(Map<String, String> map,
                                              String charset) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Each pair becomes key=encodedValue& in the map's iteration order, e.g. {a: "1 2"}
            // with UTF-8 gives "a=1+2".
            for (Map.Entry<String, String> m : map.entrySet()) {

                stringBuffer.append(m.getKey()).append("=");
                stringBuffer.append(URLEncoder.encode(m.getValue(),
                        charset)).append("&");
            }
            // Removes the last "&"; on an empty map the index is -1, the exception is caught and
            // an empty buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }



    /**
     * Time of the last accepted click, shared by every caller of isFastDoubleClick.
     */
    private static long mLastClickTime;
    /**
     * 防止按钮连续点击
     * @return
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        // A rejected click does not move the reference time: after an accepted click at T, T+300
        // returns true with interval 500, and T+600 returns false and becomes the new reference.
        if ( time - mLastClickTime >= interval) {
            mLastClickTime = time;
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Time of the previous isdoubleclick call, 0 until the first one; shared by all callers.
     */
    private static long firsttime;
    /**
     * time is in seconds. Every call after the first updates the reference, so with time 1, calls
     * 800 ms apart return true and calls 1500 ms apart return false.
     */
    public static boolean isdoubleclick(int time){
       if (firsttime==0) {
            firsttime =new Date().getTime();
        } else {//非第一次
            long secondtime =new Date().getTime();
            long plustime = secondtime-firsttime;
            Log.i("pelrovio","两次单击间隔时间："+(secondtime-firsttime));
            firsttime =secondtime;
            if (plustime<=time*1000) {
                Log.i("pelrovio","两次单击间隔时间少于"+time+"秒：");
                return true;
            }
        }
        return false;
    }


}
