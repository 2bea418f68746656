/*
 * Public entry points for the game. Most methods forward to the XxConnectSDK or ControlCenter
 * singletons; login and pay first check the network, and pay also requires a session.
 * submitExtendData checks the role data type, posts the role fields to a remote endpoint and
 * passes them to two report utilities. Each Activity lifecycle method forwards to the XxConnectSDK
 * method of the same name, and permission results also go to LogReportUtils.
 */
package com.pelrovio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.RenroRioCallBack;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.game.sdk.plugin.XinxinUser;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.dialog.ExitDiglogFragment;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * SDK 对外接口
 */
public class PelrovioAPI {
    private static PelrovioAPI mInstance = null;
    /**
     * Orientation codes; setScreenOrientation forwards any int to ControlCenter without checking
     * it against these values.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Set on each onLauncherCreate from the channel id; mIsFirst becomes false after the first
     * launcher create on those channels.
     */
    private boolean mIsMoreAct = false;
    private boolean mIsFirst = true;

    private PelrovioAPI() {
    }

    public static PelrovioAPI getInstance() {
        if (mInstance == null) {
            mInstance = new PelrovioAPI();
        }
        return mInstance;
    }

    public void initSDK(Activity activity, Bundle bundle, RenroRioCallBack renroRioCallBack) {
        XxConnectSDK.getInstance().initSDK(activity, bundle, renroRioCallBack);
    }

    public void login(Activity activity) {
        // With no network the user gets a toast and sdkLogin is never called.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            Toast.makeText(activity, "网络错误，请检查网络环境", Toast.LENGTH_SHORT).show();
            return;
        }
        XxConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        XxConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * 显示退出确认对话框
     *
     * @param activity
     * @param pelrovioExitListener
     */
    public void exit(Activity activity, ExitDiglogFragment.PelrovioExitListener pelrovioExitListener) {
        // Shows a confirmation dialog with the listener; the single-argument overload calls
        // sdkExit directly instead.
        ExitDiglogFragment dialog = new ExitDiglogFragment(pelrovioExitListener);
        dialog.show(activity.getFragmentManager(), "退出确认");
    }

    /**
     * SDK 接入方退出
     *
     * @param activity
     */
    public void exit(Activity activity) {
        XxConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * 上报角色数据
     *
     * @param activity
     * @param pelrovioUserExtraData
     */
    public void submitExtendData(Activity activity, PelrovioUserExtraData pelrovioUserExtraData) {
        // For non-Pelrovio channels XinxinUser receives the data before the range check, so an
        // out-of-range type still reaches it.
        if (!XxConnectSDK.getInstance().isPelrovio()) {
            XinxinUser.getInstance().submitExtraData(pelrovioUserExtraData);
        }
        int dataType = pelrovioUserExtraData.getDataType();
        //只上报 0~5 的数据类型
        if (dataType < 0 || dataType > 5) {
            Log.e("role submitt error because dataType error!!!");
            return;
        }
        String udid = null;
        try {
            // Prefers the encrypted UDID and falls back to raw device parameters if encryption
            // throws.
            udid = BaseService.encryptUDID();
        } catch (Exception e) {
            udid = Util.getDeviceParams(PelrovioBaseInfo.gContext);
        }

        // Only types 2 to 5 update the role parameters; types 0 and 1 are reported without them.
        if (dataType > 1 && dataType <= 5) {
            XxConnectSDK.getInstance().setRoleParams(activity, pelrovioUserExtraData);
        }

        // Without a logged-in user, userid and uname are sent as "nologin". execute is called with
        // no callback, so the response is not checked.
        PelrovioHttpUtils.getInstance().post()
                .url("https://poster.gamevendor.example/face/andUserInfo.php")
                .addParams("mtype", PelrovioBaseInfo.gChannelId)
                .addParams("dataType", dataType + "")
                .addParams("serverID", pelrovioUserExtraData.getServerID())
                .addParams("site_id", CommonFunctionUtils.getSiteId(PelrovioBaseInfo.gContext))
                .addParams("serverName", pelrovioUserExtraData.getServerName())
                .addParams("roleID", pelrovioUserExtraData.getRoleID())
                .addParams("roleName", pelrovioUserExtraData.getRoleName())
                .addParams("roleLevel", pelrovioUserExtraData.getRoleLevel())
                .addParams("moneyNum", pelrovioUserExtraData.getMoneyNum())
                .addParams("imei", udid)
                .addParams("userid", XXSDK.getInstance().getUser() == null ? "nologin" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("uname", XXSDK.getInstance().getUser() == null ? "nologin" : XXSDK.getInstance().getUser().getUsername() + "")
                .build()
                .execute();

        // Both reports run right after the request is queued, whatever its outcome.
        LogReportUtils.getDefault().onSubmitExtendDataReport(pelrovioUserExtraData);

        TwReportUtil.getInstantce().ods_game_behavior_log(pelrovioUserExtraData);
    }


    public void pay(Activity activity, PelrovioPayParams pelrovioPayParams) {
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            Toast.makeText(activity, "网络错误，请检查网络环境", Toast.LENGTH_SHORT).show();
            return;
        }
        // A session object exists only after a successful login, so paying before login shows a
        // toast and returns.
        if (PelrovioBaseInfo.gSessionObj == null) {
            Toast.makeText(activity, "您尚未登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        XxConnectSDK.getInstance().sdkPay(activity, pelrovioPayParams);
    }


    /**
     * 获取账号
     *
     * @param context
     * @return
     */
    public String getAccountName(Context context) {
        // The getters below delegate to ControlCenter, which holds the account and session values.
        return ControlCenter.getInstance().getAccount(context);
    }

    public void setScreenOrientation(int screenOrientation) {
        ControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    /**
     * 获取 sessionId
     *
     * @param context
     * @return
     */
    public String getSessionId(Context context) {
        return ControlCenter.getInstance().getSessionId(context);
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUid() {
        return ControlCenter.getInstance().getUserID();
    }

    public PelrovioUser getUserInfo() {
        return ControlCenter.getInstance().getUserInfo();
    }


    /**
     * 进入 SDK 认证页面
     *
     * @param act
     */
    public void authentication(Activity act) {
        ControlCenter.getInstance().authentication(act);
    }

    public void printVersion() {
        Log.i("version", PelrovioBaseInfo.gVersion);
    }

    public void onLauncherCreate(Activity activity) {
        // Channel ids 56 and 122 set mIsMoreAct; any other id clears it.
        if (Util.getIntFromMateData(activity, "PELROVIO_CHANNELID") == 56 || Util.getIntFromMateData(activity, "PELROVIO_CHANNELID") == 122) {
            mIsMoreAct = true;
        } else {
            mIsMoreAct = false;
        }
        if (mIsMoreAct) {
            // On those channels the first launcher create logs one message and later ones log
            // another.
            if (mIsFirst) {
                mIsFirst = false;
                Log.i("pelrovio","YsdkonCreate+handleIntent");
            }else{
                Log.i("pelrovio","isFirst = false");
            }
        }
    }


    public void onLauncherNewIntent(Intent intent) {
        if (mIsMoreAct) {

        }
    }

    /**
     * 保留 activity 所有生命周期所调的方法
     */
    public void onStart() {
        XxConnectSDK.getInstance().onStart();
    }

    public void onPause() {
        XxConnectSDK.getInstance().onPause();
    }

    public void onResume() {
        XxConnectSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        XxConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        XxConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {
        XxConnectSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        XxConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration configuration) {
        XxConnectSDK.getInstance().onConfigurationChanged(configuration);
    }

    public void onSaveInstanceState(Bundle bundle) {
        XxConnectSDK.getInstance().onSaveInstanceState(bundle);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XxConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results go to XxConnectSDK and also to LogReportUtils.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XxConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        XxConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

}
