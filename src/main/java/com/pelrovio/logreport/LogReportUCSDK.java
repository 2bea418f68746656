package com.pelrovio.logreport;

import android.content.Context;
import android.os.Bundle;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.LoginReturn;

public class LogReportUCSDK extends LogReportAdapter {

    private static LogReportUCSDK instance;
    private boolean isUCInit;

    public static LogReportUCSDK getInstance() {
        if (instance == null) {
            instance = new LogReportUCSDK();
        }
        return instance;
    }

    @Override
    public boolean isInit() {
        return isUCInit;
    }

    /**
     * No ad SDK is bundled for this channel, so init only enables the adapter's reports.
     */
    @Override
    public void initLogReport(Context context, Bundle bundle) {
        isUCInit = true;
        Log.i("[LOG-REPORT-TO-AD]", "uc report initLogReport");
    }

    /**
     * The game is closing from the SDK's exit dialog.
     */
    public void exitApp() {
        if (!isUCInit) {
            return;
        }
        Log.i("[LOG-REPORT-TO-AD]", "uc report exitApp");
    }

    @Override
    public void onCreateRoleToAd(PelrovioUserExtraData data) {
        Log.i("[LOG-REPORT-TO-AD]", "uc report createrole  success");
    }

    @Override
    public void onRoleLevelToAd(PelrovioUserExtraData data) {
        Log.i("[LOG-REPORT-TO-AD]", "uc report rolelevel  success");
    }

    @Override
    public void onRegisterReportToAd(LoginReturn mSession) {
        Log.i("[LOG-REPORT-TO-AD]", "uc report regist  success");
    }

    @Override
    public void onLoginReportToAd(LoginReturn mSession) {
        Log.i("[LOG-REPORT-TO-AD]", "uc report login  success");
    }

    @Override
    public void onPayReportToAd(PelrovioPayParams params, boolean isLocalExchange) {
        Log.i("[LOG-REPORT-TO-AD]", "uc report pay  success");
    }

    @Override
    public String getCollectServerUrl() {
        return "https://collect.sdk.example/api/index.php?c=ucApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        return "https://notify.sdk.example/mvc/web/index.php?r=Uc/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        return "https://notify.sdk.example/mvc/web/index.php?r=Uc/success-log";
    }
}
