package com.pelrovio.game.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.RenroRioCallBack;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.XXSDKListener;
import com.pelrovio.game.sdk.plugin.XinxinPay;
import com.pelrovio.game.sdk.plugin.XinxinUser;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.AntiAddictionSystem;
import com.pelrovio.gamesdk.ControlCenter;
import com.pelrovio.gamesdk.LoginControl;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.base.PelrovioAppInfo;
import com.pelrovio.gamesdk.dialog.ExitDiglogFragment;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.report_tw.TwReportUtil;

import java.util.Locale;
import java.util.Random;

/**
 * Joins the game's calls (PelrovioAPI) to the SDK: it holds the game's callback and turns the
 * SDK's result codes into the game's callbacks.
 */
public class XxConnectSDK {

    private static final String TAG = "pelrovio-XxConnectSDK";

    /**
     * Result codes the SDK sends through XXSDK.onResult.
     */
    private static final int CODE_LOGIN_FAIL = 5;
    private static final int CODE_LOGOUT = 8;
    private static final int CODE_PAY_SUCCESS = 10;
    private static final int CODE_PAY_FAIL = 11;
    private static final int CODE_PAY_CANCEL = 33;
    private static final int CODE_EXIT = 34;
    private static final int CODE_REAL_NAME = 37;

    /**
     * The channel user plugin that XXPluginFactory.initPlugin(1) loads when the build has one.
     */
    private static final String CHANNEL_USER_PLUGIN = "com.dy.b.c.b.a";

    private static XxConnectSDK instance;

    private RenroRioCallBack renroRioCallBack;
    private PelrovioUserExtraData roleParams;
    private PelrovioPayParams payParams;
    private final Random random = new Random();

    /**
     * The one listener registered with XXSDK (XXSDK ignores a second registration of it).
     */
    private final XXSDKListener sdkListener = new XXSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            Log.i(TAG, "onResult code:" + code + ", msg:" + msg);
            switch (code) {
                case CODE_LOGIN_FAIL:
                    // A user built without login data is a failed one (isSuc() false).
                    renroRioCallBack.onLoginResult(new PelrovioUser());
                    break;
                case CODE_LOGOUT:
                    clearLogin(PelrovioBaseInfo.gContext);
                    break;
                case CODE_PAY_SUCCESS:
                    renroRioCallBack.onPayResult(0);
                    break;
                case CODE_PAY_FAIL:
                case CODE_PAY_CANCEL:
                    renroRioCallBack.onPayResult(2);
                    break;
                case CODE_EXIT:
                    renroRioCallBack.onExitResult(true);
                    break;
                case CODE_REAL_NAME:
                    renroRioCallBack.onAuthentication(1, msg);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAuthResult(PelrovioUser user) {
            TwReportUtil.getInstantce().ods_uid_login_log(user.getUsername(), String.valueOf(user.getUserID()));
            TwReportUtil.getInstantce().ods_sdk_heart_beat(true);
            renroRioCallBack.onLoginResult(user);
        }
    };

    private XxConnectSDK() {
    }

    public static XxConnectSDK getInstance() {
        if (instance == null) {
            instance = new XxConnectSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity, Bundle bundle, RenroRioCallBack callBack) {
        renroRioCallBack = callBack;

        // The app info comes from the developer config; the activity is the SDK's context.
        PelrovioAppInfo appInfo = new PelrovioAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(String.valueOf(XXSDK.getInstance().getAppID()));
        appInfo.setAppKey(XXSDK.getInstance().getAppKey());
        appInfo.setChannelId(String.valueOf(XXSDK.getInstance().getCurrChannel()));
        ControlCenter.getInstance().inital(appInfo);
        // After inital: the plugin lookup logs to the server with PelrovioBaseInfo.gContext.
        XXSDK.getInstance().init(activity);
        XXSDK.getInstance().setSDKListener(sdkListener);
        XXSDK.getInstance().onCreate(bundle);

        // Both make blocking requests, so they run off the main thread.
        final LoginControl loginControl = LoginControl.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginControl.init(activity);
                Util.activate(activity);
            }
        }).start();

        LogReportUtils.getDefault().initLogReport(activity, XXSDK.getInstance().getMetaData());
        TwReportUtil.getInstantce().init(activity, String.valueOf(Util.getIntFromMateData(activity, "PELROVIO_GAME_ID")));

        Log.i(TAG, "init done, appid:" + PelrovioBaseInfo.gAppId + ", channel:" + PelrovioBaseInfo.gChannelId);
        renroRioCallBack.onInitResult(0);
    }

    /**
     * The result comes back through the listener: onAuthResult, or code 5.
     */
    public void sdkLogin(Activity activity) {
        XinxinUser.getInstance().login();
    }

    public void sdkLogout(Activity activity) {
        clearLogin(activity);
    }

    /**
     * The one logout path, for sdkLogout and for code 8 (logout from the account page or a failed
     * login after an account upgrade).
     */
    private void clearLogin(Context context) {
        PelrovioUser user = XXSDK.getInstance().getUser();
        if (user != null) {
            TwReportUtil.getInstantce().ods_uid_offline_log(user.getUsername(), String.valueOf(user.getUserID()));
            TwReportUtil.getInstantce().ods_sdk_heart_beat(false);
        }
        // User and session go together: ControlCenter checks the one and reads the other.
        XXSDK.getInstance().setUserNull();
        PelrovioBaseInfo.gSessionObj = null;
        // Both timers read the session.
        AntiAddictionSystem.getDefault().stopCountDown();
        AssistantUtil.getDefault().stopCountDown();
        FloatView.getInstance().onDestroyFloatView();
        SPUtils.put(context, "isautologin", false);
        renroRioCallBack.onLogoutResult(0);
    }

    /**
     * Sure in the dialog sends code 34, which the listener gives the game as onExitResult(true).
     */
    public void sdkExit(Activity activity) {
        ExitDiglogFragment dialog = new ExitDiglogFragment(new ExitDiglogFragment.PelrovioExitListener() {
            @Override
            public void exitSuccess(int code) {
                XXSDK.getInstance().onResult(code, "exit success");
            }
        });
        dialog.show(activity.getFragmentManager(), "退出确认");
    }

    /**
     * True for the own platform: the build holds no channel user plugin, so the default user
     * plugin serves.
     */
    public boolean isPelrovio() {
        try {
            Class.forName(CHANNEL_USER_PLUGIN);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    public void setRoleParams(Activity activity, PelrovioUserExtraData extraData) {
        roleParams = extraData;
    }

    public PelrovioUserExtraData getRoleParams() {
        return roleParams;
    }

    /**
     * The pay dialog reads the params back through getPayParams, so they are kept first. Params
     * without an order id get one of the SDK's. The new order is reported (status 11), then the
     * pay plugin serves it.
     */
    public void sdkPay(Activity activity, PelrovioPayParams params) {
        if (TextUtils.isEmpty(params.getOrderID())) {
            params.setOrderID(newOrderID());
        }
        payParams = params;
        Log.i(TAG, "pay order:" + params.getOrderID());
        TwReportUtil.getInstantce().ods_pay_order_log(0, 11, params);
        LogReportUtils.getDefault().onGetOrder(params);
        XinxinPay.getInstance().pay(params);
    }

    public PelrovioPayParams getPayParams() {
        return payParams;
    }

    /**
     * Red-packet mode: DY_RedBag=1 in the developer config.
     */
    public boolean isRedBagTpe() {
        return XXSDK.getInstance().getRedBag() == 1;
    }

    /**
     * Milliseconds since the epoch followed by four random digits.
     */
    private String newOrderID() {
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    public void onStart() {
        XXSDK.getInstance().onStart();
    }

    public void onPause() {
        XXSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onResume() {
        XXSDK.getInstance().onResume();
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onNewIntent(Intent intent) {
        XXSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
        ControlCenter.getInstance().setDeeplink(intent);
    }

    public void onStop() {
        XXSDK.getInstance().onStop();
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy() {
        XXSDK.getInstance().onDestroy();
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart() {
        XXSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    public void onConfigurationChanged(Configuration configuration) {
        XXSDK.getInstance().onConfigurationChanged(configuration);
        LogReportUtils.getDefault().onConfigurationChangedReport(configuration);
    }

    public void onSaveInstanceState(Bundle bundle) {
        XXSDK.getInstance().onSaveInstanceState(bundle);
        LogReportUtils.getDefault().onSaveInstanceStateReport(bundle);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * PelrovioAPI reports permission results to LogReportUtils itself.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        XXSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
