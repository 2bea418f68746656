/*
 * Reporter for the UC channel. It is a lazily created singleton whose initLogReport sets the flag
 * that isInit returns. Only once that flag is set do LogReportAdapter's inherited reports send to
 * this channel's collect, report-rule and success-log addresses.
 */
package com.pelrovio.logreport;

import android.content.Context;
import android.os.Bundle;

import com.pelrovio.gamesdk.log.Log;

public class LogReportUCSDK extends LogReportAdapter {

    private static LogReportUCSDK instance;
    private boolean isUCInit;

    /**
     * Created on the first call; later calls return the same instance.
     */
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
        // Until this runs, isInit is false and every inherited report returns without sending.
        isUCInit = true;
        Log.i("[LOG-REPORT-TO-AD]", "uc report initLogReport");
    }

    /**
     * The game is closing from the SDK's exit dialog.
     */
    public void exitApp() {
        // Before init this does nothing; afterwards it only logs.
        if (!isUCInit) {
            return;
        }
        Log.i("[LOG-REPORT-TO-AD]", "uc report exitApp");
    }

    @Override
    public String getCollectServerUrl() {
        // LogReportAdapter posts the reg and pay events here.
        return "https://collect.sdk.example/api/index.php?c=ucApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        // Asked by LogReportAdapter whether each conversion goes on to the ad hooks.
        return "https://notify.sdk.example/mvc/web/index.php?r=Uc/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        // Receives the ext of pay and level-up conversions that the report rule allowed.
        return "https://notify.sdk.example/mvc/web/index.php?r=Uc/success-log";
    }
}
