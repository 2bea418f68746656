/*
 * Looks up resource IDs by type and name through XXResourceHelper, and reads and writes string
 * entries in the pelrovio_user SharedPreferences file; getLoginInfo hands the parsing of a saved
 * account list to LoginInfoUtils.
 */
package com.pelrovio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.utils.XXResourceHelper;
import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

import java.util.List;

/**
 * 资源查找和账号相关的 SharedPreferences
 */
public class PelrovioUtils {

    /**
     * 存放 pelrovio_account、pelrovio_password（自动登录用）和旧版账号列表 pelrovio_info
     */
    private static final String SP_NAME = "pelrovio_user";

    /**
     * 按类型和名字取资源ID，如 addRInfo("layout", "pelrovio_dialog_account")；找不到时返回 0。
     * 用 XXSDK 保存的 Application 查找，还没有时用 PelrovioBaseInfo.gContext。
     */
    public static int addRInfo(String type, String name) {
        // Falls back to the global context only while XXSDK holds no Application, so lookups still
        // work before the SDK keeps one.
        Context context = XXSDK.getInstance().getApplication();
        if (context == null) {
            context = PelrovioBaseInfo.gContext;
        }
        // The lookup key is built as R.type.name; e.g. type "id" and name "tv_loadview_msg" give
        // "R.id.tv_loadview_msg".
        return XXResourceHelper.getIdentifier(context, "R." + type + "." + name);
    }

    /**
     * 读取字符串，没有时返回空字符串
     */
    public static String getStringKeyForValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 保存字符串；value 为 null 时删除该项
     */
    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    /**
     * 解析旧版保存的账号列表（与 sd 卡上的账号文件同为 [{"u":..,"p":..}] 形式）
     */
    public static List<LoginInfo> getLoginInfo(Context context, String loginInfo) {
        // The context is not used; only the string is parsed.
        return LoginInfoUtils.parseLoginInfo(loginInfo);
    }
}
