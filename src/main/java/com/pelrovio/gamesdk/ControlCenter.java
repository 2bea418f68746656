/*
 * Facade behind the SDK's public calls, reading and writing the shared state in PelrovioBaseInfo.
 * inital stores the app ID, key, context and channel and clears the session, which login later
 * fills in. The account, session ID, user ID and user info getters then read that session or the
 * XXSDK user. Payment and authentication open dialogs on the shared Activity. setDeeplink posts to
 * a Handler bound to the thread that created the instance, so the floating link appears after one
 * second and is removed after thirty minutes.
 */
package com.pelrovio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.base.PelrovioAppInfo;
import com.pelrovio.gamesdk.dialog.AuthenticationDialog;
import com.pelrovio.gamesdk.dialog.PayDialog;
import com.pelrovio.gamesdk.dialog.PayNewDialog;
import com.pelrovio.gamesdk.floatlink.PelrovioDeeplinkFloat;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

/**
 * 官网游戏SDK公共控制文件，用于对外的接口封装
 */
public class ControlCenter {

    /**
     * Created lazily with no locking.
     */
    private static ControlCenter instance;
    private final static String TAG = "pelrovio-ControlCenter";
    /**
     * Thirty minutes in ms; how long the deeplink float stays before message 1 removes it.
     */
    private int showDeeplinkFloatTime = 30 * 60 * 1000;
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 creates the float on the shared context, and message 1 destroys it.
            if (msg.what == 0) {
                PelrovioDeeplinkFloat.getInstance().createFloat((Activity) PelrovioBaseInfo.gContext);
            } else if (msg.what == 1) {
                PelrovioDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin(Context context) {
        if (PelrovioBaseInfo.gSessionObj == null) {
            return false;
        }
        if (TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getUid() + "")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 获取账号
     */
    public String getAccount(Context context) {
        // Null when no session exists.
        return PelrovioBaseInfo.gSessionObj == null ? null : PelrovioBaseInfo.gSessionObj.getUname();
    }

    /**
     * 打开支付界面
     */
    public void pay(Context context) {

        try {
            // Any failure, such as a context that is not an Activity, is printed and swallowed.
            new PayDialog().show(((Activity) context).getFragmentManager(), "xxPayDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开新版支付界面
     */
    public void newPay(Context context) {
        PayNewDialog dialog = new PayNewDialog();
        dialog.show(((Activity) context).getFragmentManager(), "xxPayNewDialog");
    }

    /**
     * 引擎初始化使用
     */
    public void inital(PelrovioAppInfo appInfo) {
        PelrovioBaseInfo.gAppId = appInfo.getAppId();
        PelrovioBaseInfo.gAppKey = appInfo.getAppKey();
        PelrovioBaseInfo.gContext = appInfo.getCtx();
        PelrovioBaseInfo.gChannelId = appInfo.getChannelId();
        try {//sdk 渠道打包体系
            // If the package type cannot be read, the earlier PACKAGE_TYPE value is kept.
            PelrovioBaseInfo.PACKAGE_TYPE = CommonFunctionUtils.getPackageType(appInfo.getCtx());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PelrovioBaseInfo.gSessionObj = null;//初始化为null 方便用户数据的清空
    }

    /**
     * 设置屏幕旋转方式
     */
    public void setScreenOrientation(int orientation) {
        // Any value other than portrait or landscape falls back to sensor-driven orientation.
        int changeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (orientation) {
            case PelrovioAPI.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                changeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case PelrovioAPI.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
                changeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
        PelrovioBaseInfo.screenOrientation = changeOrientation;
    }

    /**
     * 上传游戏服务器信息
     */
    public void uploadGameInfo(final String serverId) {
        // Each call starts a new thread for the upload.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    // The session is read once on the background thread; without one there is
                    // no account to upload for.
                    LoginReturn session = PelrovioBaseInfo.gSessionObj;
                    if (session != null) {
                        LoginControl.getInstance().startUploadInfo(session.getUname(), serverId);
                    }
                }
            }
        }).start();
    }

    /**
     * 开放自动登录接口
     *
     * @param context   Activity
     * @param username  平台用户名
     * @param password  平台密码
     * @param sessionid 平台凭证
     * @param persistentId
     */
    public void autoLogin(Context context, String username, String password, String sessionid, boolean persistentId) {
        LoginControl.getInstance().startAutoLogin(context, username, password, sessionid, persistentId);
    }

    /**
     * 获取平台SessionId,存放在服务端的游戏需要此接口
     */
    public String getSessionId(Context context) {
        // A login session is required first; the token then comes from the XXSDK user, and null
        // covers both missing cases.
        if (!isLogin(context)) {
            return null;
        }
        if (XXSDK.getInstance().getUser() != null) {
            return XXSDK.getInstance().getUser().getToken();
        }
        return null;
    }

    /**
     * 获取平台UserID(uid)
     */
    public String getUserID() {
        if (XXSDK.getInstance().getUser() != null) {
            // The uid comes from the session as text, but the check that gates it is on the XXSDK
            // user.
            return PelrovioBaseInfo.gSessionObj.getUid() + "";
        }
        return null;
    }

    /**
     * 获取游戏版本号,后台配置管理用此版本号
     */
    public String getVersion() {
        return PelrovioBaseInfo.gVersion;
    }

    /**
     * 注册成功后，直接进入登录流程
     *
     * @param context
     * @param username
     * @param password
     * @param sessionid
     * @param persistentId
     */
    public void registerSuccess(Context context, String username, String password, String sessionid, boolean persistentId) {
        // Registration reuses auto login with the same arguments.
        autoLogin(context, username, password, sessionid, persistentId);
    }

    public void setDeeplink(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            Log.i("xxDeeplink", data.toString() + ":" + data.getHost());
            try {
                // Both os and type must parse as integers; a missing or non-numeric one throws and
                // is logged as a parse error.
                int os = Integer.valueOf(data.getQueryParameter("os"));
                int type = Integer.valueOf(data.getQueryParameter("type"));
                Log.i("xxDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                // Only os 1 with type 1 schedules the float, and both delays are measured from
                // this call: creation after 1 s and removal after showDeeplinkFloatTime.
                if (os == 1 && type == 1) {
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    /**
     * 获取用户信息(实名认证和绑定手机号等信息)
     */
    public PelrovioUser getUserInfo() {
        PelrovioUser user = XXSDK.getInstance().getUser();
        if (user != null) {
            // When the session has fcm or bindPhone text, it is parsed as an integer and copied
            // onto the user before return; non-numeric text would throw here.
            if (PelrovioBaseInfo.gSessionObj != null && PelrovioBaseInfo.gSessionObj.getFcm() != null
                    && !TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getFcm())) {
                user.setAuthentication(Integer.parseInt(PelrovioBaseInfo.gSessionObj.getFcm()));
            }

            if (PelrovioBaseInfo.gSessionObj != null && PelrovioBaseInfo.gSessionObj.getBindPhone() != null
                    && !TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getBindPhone())) {
                user.setBindPhone(Integer.parseInt(PelrovioBaseInfo.gSessionObj.getBindPhone()));
            }
        }
        return user;
    }

    /**
     * 实名认证
     * 
     * @param activity
     */
    public void authentication(Activity activity) {
        // Without a login session the call only logs and returns.
        if (!ControlCenter.getInstance().isLogin(activity)) {
            Log.i("未登陆，实名你个头");
            return;
        }
        if (XXSDK.getInstance().getUser() != null) {
            // A session without fcm counts as not verified; other text that is not numeric makes
            // parseInt throw.
            String fcmValue = PelrovioBaseInfo.gSessionObj.getFcm();
            int fcm = TextUtils.isEmpty(fcmValue) ? 0 : Integer.parseInt(fcmValue);
            if (fcm == 0) {//未实名认证
                AuthenticationDialog.getAuthenticationDialog().showDialog(false);
            } else { //已经实名认证了不能再做认证
                Toast.makeText(activity, "你已经实名认证过了", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
