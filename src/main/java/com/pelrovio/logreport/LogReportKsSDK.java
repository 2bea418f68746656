/*
 * Forwards app activity, page resume and pause, pay, register, role-creation and role-level events
 * to the TurboAgent library. The id and app name come from KS_ID and KS_APPNAME manifest metadata.
 * initLogReport builds the TurboAgent configuration, marks the app active and reports a first page
 * resume. Resume, pause and order reporting return early until that has happened. getInstance
 * lazily creates one shared instance, and the id and name are static.
 */
package com.pelrovio.logreport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class LogReportKsSDK extends LogReportAdapter {
	private String KS_ID = "KS_ID";
	private String KS_APPNAME = "KS_APPNAME";
	private static int ksId;
	private static String ksName = "";

	private boolean isKSInit;
	private Context mContext;


	private static LogReportKsSDK instance;
	public static LogReportKsSDK getInstance() {
		if (instance == null) {
			instance = new LogReportKsSDK();
		}
		return instance;
	}

	@Override
	public void initLogReport(Context context, Bundle bundle) {
		this.ksName = Util.getStringFromMateData(context, KS_APPNAME);
		this.ksId = Util.getIntFromMateData(context, KS_ID);
		mContext = context;
		// A non-positive id, the id 1000, a null or empty name, or the name "1000" each count as
		// not configured. TurboAgent is then never initialized.
		if (ksId <= 0 || ksId == 1000 || ksName == null || ksName.equals("1000") || TextUtils.isEmpty(ksName)) {
			Log.i("[LOG-REPORT-TO-AD]", "The apk does not contain ks sdk!");
			return;
		}

		// The proxy reads PelrovioBaseInfo.OAID each time it is called, not once here, so a later
		// value is still returned.
		TurboAgent.init(TurboConfig.TurboConfigBuilder.create(mContext)
				.setAppId(ksId + "")
				.setAppName(ksName)
				.setAppChannel("examplegame2")
				.setEnableDebug(true)
				.setOAIDProxy(new OAIDProxy() {
					@Override
					public String getOAID() {
						return PelrovioBaseInfo.OAID;
					}
				}).build()
		);
		// Must be set before onResumeReport below, which otherwise returns early and the first
		// page resume would not be reported.
		isKSInit = true;
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report init success");
		TurboAgent.onAppActive();
		onResumeReport();
	}

	@Override
	public void onResumeReport() {
		if (!isKSInit) {
			return;
		}
		// mContext must be an Activity or this cast throws. Pause casts PelrovioBaseInfo.gContext
		// instead, so that must be an Activity too.
		TurboAgent.onPageResume((Activity)mContext);
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report onResumeReport success");
	}

	@Override
	public void onPauseReport() {
		if (!isKSInit) {
			return;
		}
		TurboAgent.onPagePause((Activity)PelrovioBaseInfo.gContext);
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report onPauseReport  success");
	}


	/**
	 * Only logs; no order event reaches TurboAgent.
	 */
	@Override
	public void onOrderReport(PelrovioPayParams payParams)
	{
		if (!isKSInit) {
			return;
		}
		Log.i("[LOG-REPORT-TO-AD]", "ks sdk  getorder   success");
	}

	@Override
	public boolean isInit() {
		return isKSInit;
	}

	@Override
	public void onPayReportToAd(PelrovioPayParams params, boolean isLocalExchange) {
		// The price goes through unchanged, not in cents. Null params throws here.
		TurboAgent.onPay(params.getPrice());
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report pay  success");
	}

	@Override
	public void onRegisterReportToAd(LoginReturn mSession) {
		// mSession is not read; only the register event itself is sent.
		TurboAgent.onRegister();
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report regist  success");
	}

	/**
	 * Only logs; no login event reaches TurboAgent.
	 */
	@Override
	public void onLoginReportToAd(LoginReturn mSession) {
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report login  success");
	}

	@Override
	public void onCreateRoleToAd(PelrovioUserExtraData data) {
		// Sends the role name only; a null data throws.
		TurboAgent.onGameCreateRole(data.getRoleName());
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report createrole  success");
	}

	@Override
	public void onRoleLevelToAd(PelrovioUserExtraData data) {
		// The level is turned into a string and parsed back, so 12 arrives as 12. A non-numeric
		// value throws NumberFormatException.
		TurboAgent.onGameUpgradeRole(Integer.parseInt(data.getRoleLevel()+""));
		Log.i("[LOG-REPORT-TO-AD]", "kuaishou report rolelevel  success");
	}

	/**
	 * These getters return this reporter's collect, report-rule and success-log addresses.
	 */
	@Override
	public String getCollectServerUrl()	{
		return "https://collect.sdk.example/api/index.php?c=ksApi&a=collect";
	}

	@Override
	public String getReportServerUrl() {
		return "https://notify.sdk.example/mvc/web/index.php?r=Ks/report-rule";
	}

	@Override
	public String getReportSuccessUrl() {
		return "https://notify.sdk.example/mvc/web/index.php?r=Ks/success-log";
	}
}
