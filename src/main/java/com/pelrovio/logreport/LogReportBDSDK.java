/*
 * Reporter for the BD channel. It is a lazily created singleton, and its initLogReport sets the
 * flag that isInit returns. Once that flag is set, the register, login, pay and role reports
 * inherited from LogReportAdapter run against this channel's collect, report-rule and success-log
 * addresses.
 */
package com.pelrovio.logreport;

import android.content.Context;
import android.os.Bundle;

import com.pelrovio.gamesdk.log.Log;

public class LogReportBDSDK extends LogReportAdapter {

    private static LogReportBDSDK instance;
    private boolean isBDInit;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static LogReportBDSDK getInstance() {
        if (instance == null) {
            instance = new LogReportBDSDK();
        }
        return instance;
    }

    @Override
    public boolean isInit() {
        return isBDInit;
    }

    /**
     * No ad SDK is bundled for this channel, so init only enables the adapter's reports.
     */
    @Override
    public void initLogReport(Context context, Bundle bundle) {
        // Until this runs, isInit is false and every inherited report returns without sending.
        isBDInit = true;
        Log.i("[LOG-REPORT-TO-AD]", "bd report initLogReport");
    }

    /**
     * Does nothing before init and only logs the request code after it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isBDInit) {
            return;
        }
        Log.i("[LOG-REPORT-TO-AD]", "bd report onRequestPermissionsResult " + requestCode);
    }

    @Override
    public String getCollectServerUrl() {
        // LogReportAdapter posts the reg and pay events here.
        return "https://collect.sdk.example/api/index.php?c=bdApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        // Asked by LogReportAdapter whether each conversion goes on to the ad hooks.
        return "https://notify.sdk.example/mvc/web/index.php?r=Bd/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        // Receives the ext of pay and level-up conversions that the report rule allowed.
        return "https://notify.sdk.example/mvc/web/index.php?r=Bd/success-log";
    }
}
