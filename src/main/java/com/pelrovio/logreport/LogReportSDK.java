package com.pelrovio.logreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.net.model.LoginReturn;

/**
 * The report target every reporter shares: one hook per event LogReportUtils passes on. The
 * hooks do nothing here, so a plain instance is the default target of a build with no channel
 * reporter of its own; the ad reporters override the ones they need.
 */
public class LogReportSDK {

    public void initLogReport(Context context, Bundle bundle) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    public void onRegisterReport(LoginReturn loginReturn) {
    }

    public void onRegisterErrorReport(int errCode, String reason) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onPayReport(PelrovioPayParams payParams, boolean isLocalExchange) {
    }

    public void onSubmitExtendDataReport(PelrovioUserExtraData data) {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onStopReport() {
    }

    public void onDestroyReport() {
    }

    public void onRestartReport() {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }
}
