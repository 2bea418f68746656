/*
 * Keeps the device's saved logins in a JSON array file on external storage and mirrors the latest
 * login into shared preferences. Changes are read-modify-write: the list is loaded, the account
 * removed and, when adding, appended again, and then saveLoginInfo rewrites the whole file. The
 * methods that touch the file are static synchronized, so within one process a load and a rewrite
 * cannot interleave. Read and JSON errors are logged rather than thrown: a failed read gives an
 * empty or partial list.
 */
package com.pelrovio.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号列表，保存在 sd 卡上的文件里（[{"u":账号,"p":密码}]），按登录先后排列，最近的在最后。
 * 最近一次登录的账号和密码同时写入 PelrovioUtils 的 pelrovio_account、pelrovio_password，供自动登录读取。
 */
public class LoginInfoUtils {
    private static final String TAG = "LoginInfoUtils";

    private static final String KEY_ACCOUNT = "pelrovio_account";
    private static final String KEY_PASSWORD = "pelrovio_password";

    /**
     * 账号文件的位置
     */
    private static File getLoginInfoFile() {
        return new File(Environment.getExternalStorageDirectory(), "pelrovio/loginInfo.json");
    }

    /**
     * 从 sd 卡读取账号列表，最近登录的在最后；没有时返回空列表
     */
    public static synchronized List<LoginInfo> getLoginInfoFormSDCard() {
        File file = getLoginInfoFile();
        // When there is no file yet, a new mutable list is returned, so callers can append to it.
        if (!file.exists()) {
            return new ArrayList<LoginInfo>();
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8, the encoding saveLoginInfo writes.
            return parseLoginInfo(out.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "read " + file + " fail: " + e);
            return new ArrayList<LoginInfo>();
        }
    }

    /**
     * 保存账号并移到最后；不记住密码时密码保存为空。同时记为最近登录的账号。
     */
    public static synchronized void addLoginInfoToSDCard(Context context, String account, String password, boolean savePsd) {
        // An empty string, not null, stands for an unsaved password, both in the file and in
        // preferences.
        String psd = savePsd ? password : "";
        List<LoginInfo> list = getLoginInfoFormSDCard();
        // Removing first keeps each account once and moves it to the end: [a, b, c] plus b gives
        // [a, c, b].
        removeAccount(list, account);
        LoginInfo info = new LoginInfo();
        info.setU(account);
        info.setP(psd);
        list.add(info);
        saveLoginInfo(list);

        // Preferences are updated even if saveLoginInfo failed, because that failure is only
        // logged.
        PelrovioUtils.setSharePreferences(context, KEY_ACCOUNT, account);
        PelrovioUtils.setSharePreferences(context, KEY_PASSWORD, psd);
    }

    /**
     * 从 sd 卡删除账号；删除的是最近登录的账号时，清空 pelrovio_account、pelrovio_password，不再自动登录
     */
    public static synchronized void delAccountFormSDCard(String account) {
        List<LoginInfo> list = getLoginInfoFormSDCard();
        // An unknown account leaves the file untouched.
        if (removeAccount(list, account)) {
            saveLoginInfo(list);
        }
        Context context = PelrovioBaseInfo.gContext;
        // A null account throws here; the preferences are cleared only when the removed account is
        // the stored latest one.
        if (account.equals(PelrovioUtils.getStringKeyForValue(context, KEY_ACCOUNT))) {
            PelrovioUtils.setSharePreferences(context, KEY_ACCOUNT, "");
            PelrovioUtils.setSharePreferences(context, KEY_PASSWORD, "");
        }
    }

    /**
     * 最近登录的账号：列表（最近的在前）中与 pelrovio_account 相同的一项，没有则为第一项；列表为空时返回 null
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list.isEmpty()) {
            return null;
        }
        String lastAccount = PelrovioUtils.getStringKeyForValue(context, KEY_ACCOUNT);
        for (LoginInfo info : list) {
            // An empty stored account never matches, so element 0 is returned.
            if (!TextUtils.isEmpty(lastAccount) && lastAccount.equals(info.getU())) {
                return info;
            }
        }
        return list.get(0);
    }

    /**
     * 解析 [{"u":..,"p":..}]；内容不完整时返回已解析的部分
     */
    static List<LoginInfo> parseLoginInfo(String text) {
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            // Text that is not a JSON array yields an empty list; a bad element midway keeps the
            // entries read before it.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                LoginInfo info = new LoginInfo();
                // optString turns a missing key into an empty string.
                info.setU(object.optString("u"));
                info.setP(object.optString("p"));
                list.add(info);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse login info fail: " + e);
        }
        return list;
    }

    private static boolean removeAccount(List<LoginInfo> list, String account) {
        boolean removed = false;
        // Walks backwards so a removal does not shift entries still to be checked; every duplicate
        // of the account is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getU() != null && list.get(i).getU().equals(account)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static void saveLoginInfo(List<LoginInfo> list) {
        File file = getLoginInfoFile();
        try {
            JSONArray array = new JSONArray();
            for (LoginInfo info : list) {
                JSONObject object = new JSONObject();
                // put with a null value drops the key, so a null u or p reads back as an empty
                // string.
                object.put("u", info.getU());
                object.put("p", info.getP());
                array.put(object);
            }
            file.getParentFile().mkdirs();
            // FileOutputStream truncates the file, so the list replaces the old content entirely.
            OutputStream out = new FileOutputStream(file);
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "write " + file + " fail: " + e);
        } catch (JSONException e) {
            Log.e(TAG, "write " + file + " fail: " + e);
        }
    }
}
