/*
 * Sends game-session events to several reporting back ends through one shared instance: a private
 * LogReportSDK plus the Gdt, Ks, BD and UC singletons. Each public method passes its arguments on
 * unchanged, but which targets get each event differs from method to method, so adding a back end
 * means editing every method that should reach it. Before starting the back ends, initLogReport
 * uploads any stored crash log and deletes it once the server responds successfully.
 */
package com.pelrovio.logreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.utils.XxCrashHandlerInfoUtils;

public class LogReportUtils {
    private static LogReportUtils defaultInstance;

    /**
     * Creates the shared instance on first use; the second null check inside the class lock stops
     * two threads that both saw null from each creating one.
     */
    public static LogReportUtils getDefault(){
        if(defaultInstance == null){
            synchronized (LogReportUtils.class){
                if(defaultInstance == null){
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Created with this object and used by most methods, unlike the other back ends, which are
     * reached through their own getInstance().
     */
    private LogReportSDK reportSDK = new LogReportSDK();



    /**
     * Uploads a pending crash log, then initializes four back ends; the BD back end is not
     * initialized here.
     */
    public void initLogReport(final Context context, Bundle metaData) {
        // 游戏闪退log收回管理
        // 根据sp判断闪退log
        String logs =XxCrashHandlerInfoUtils.getCrashHandlerInfo(context);
        // A stored crash log is uploaded only when it is non-empty. It is sent with type "3" and
        // the PELROVIO_GAME_ID meta-data value, and error_time becomes an empty string when
        // ERRORLOGTIME was never saved.
        if(!TextUtils.isEmpty(logs)) {
            PelrovioHttpUtils.getInstance()
                    .post()
                    .url(LogService.SDK_ERRORLOG_URL)
                    .addParams("type", "3")
                    .addParams("appid", "" + Util.getIntFromMateData(context, "PELROVIO_GAME_ID"))
                    .addParams("error_time",SPUtils.get(context,"ERRORLOGTIME","").toString())
                    .addParams("msg", logs)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {

                        // The stored crash log is deleted only on a successful response, and
                        // onError does nothing, so a failed upload leaves the log stored.
                        @Override
                        protected void onNext(BaseData data) {
                        Log.i("pelrovio","错误日志上报");
                        XxCrashHandlerInfoUtils.delCrashHandlerInfo(context);
                        }

                        @Override
                        protected void onError(int error_code, String message) {

                        }
                    });
        }

        // These four initializations run whether or not a crash log was found.
        reportSDK.initLogReport(context,metaData);
        LogReportGdtSDK.getInstance().initLogReport(context,metaData);
        LogReportKsSDK.getInstance().initLogReport(context,metaData);
        LogReportUCSDK.getInstance().initLogReport(context,metaData);
    }



    /**
     * Resume goes to three targets, while pause reaches only reportSDK and Ks, so the two methods
     * do not cover the same set.
     */
    public void onResumeReport(){
        reportSDK.onResumeReport();
        LogReportGdtSDK.getInstance().onResumeReport();
        LogReportKsSDK.getInstance().onResumeReport();

    }

    public void onPauseReport(){
        reportSDK.onPauseReport();
        LogReportKsSDK.getInstance().onPauseReport();
    }



    /**
     * Registration success reaches all five targets, while a registration failure reaches only
     * reportSDK, Gdt and Ks.
     */
    public void onRegisterSuccReport(LoginReturn loginBean){
        reportSDK.onRegisterReport(loginBean);
        LogReportGdtSDK.getInstance().onRegisterReport(loginBean);
        LogReportKsSDK.getInstance().onRegisterReport(loginBean);
        LogReportBDSDK.getInstance().onRegisterReport(loginBean);
        LogReportUCSDK.getInstance().onRegisterReport(loginBean);
    }

    public void onRegisterErrorReport(int errCode,String reason){
        reportSDK.onRegisterErrorReport(errCode,reason);
        LogReportGdtSDK.getInstance().onRegisterErrorReport(errCode,reason);
        LogReportKsSDK.getInstance().onRegisterErrorReport(errCode,reason);
    }

    /**
     * Login reaches four targets; UC gets no login event.
     */
    public void onLoginReport(LoginReturn loginBean){
        reportSDK.onLoginReport(loginBean);
        LogReportGdtSDK.getInstance().onLoginReport(loginBean);
        LogReportKsSDK.getInstance().onLoginReport(loginBean);
        LogReportBDSDK.getInstance().onLoginReport(loginBean);
    }

    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
    /**
     * isLocalExchange is passed unchanged to all five targets.
     */
    public void onPayReport(PelrovioPayParams payParams, boolean isLocalExchange){
        Log.i("pelrovio","pay--------->");

        reportSDK.onPayReport(payParams,isLocalExchange);
        LogReportGdtSDK.getInstance().onPayReport(payParams,isLocalExchange);
        LogReportKsSDK.getInstance().onPayReport(payParams,isLocalExchange);
        LogReportBDSDK.getInstance().onPayReport(payParams,isLocalExchange);
        LogReportUCSDK.getInstance().onPayReport(payParams,isLocalExchange);





    }




    /**
     * Order creation is reported only to the Ks back end.
     */
    public void onGetOrder(final PelrovioPayParams payParams){
        LogReportKsSDK.getInstance().onOrderReport(payParams);
    }





    /**
     * This and the lifecycle hooks below, up to onSaveInstanceStateReport, go to reportSDK alone.
     */
    public void onNewIntentReport(Intent intent){
        reportSDK.onNewIntentReport(intent);
    }

    public void onStopReport(){
        reportSDK.onStopReport();
    }

    public void onDestroyReport(){
        reportSDK.onDestroyReport();
    }

    public void onRestartReport(){
        reportSDK.onRestartReport();
    }

    public void onConfigurationChangedReport(Configuration newConfig){
        reportSDK.onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceStateReport(Bundle outState){
        reportSDK.onSaveInstanceStateReport(outState);
    }

    /**
     * Extra user data reaches four targets; Gdt is left out.
     */
    public void onSubmitExtendDataReport(PelrovioUserExtraData userExtraData){
        reportSDK.onSubmitExtendDataReport(userExtraData);
        LogReportKsSDK.getInstance().onSubmitExtendDataReport(userExtraData);
        LogReportBDSDK.getInstance().onSubmitExtendDataReport(userExtraData);
        LogReportUCSDK.getInstance().onSubmitExtendDataReport(userExtraData);
    }

    /**
     * Permission results are passed only to the BD back end.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        LogReportBDSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


}
