/*
 * Application entry point that installs a crash handler, forwards the app's attach, create and
 * configuration-change callbacks to the XXSDK singleton, requests the device OAID and starts three
 * log-report SDKs. Android calls attachBaseContext before onCreate, so XXSDK loads its config and
 * builds its application listeners first, and onCreate then notifies them.
 */
package com.pelrovio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.logreport.LogReportBDSDK;
import com.pelrovio.logreport.LogReportGdtSDK;
import com.pelrovio.logreport.LogReportUCSDK;
import com.pelrovio.logreport.OAIDHelper;

public class PelrovioApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("pelrovio", "application onAppCreate");
		XxCrashHandler.getInstance().init(getApplicationContext());
		// Notifies the application listeners that XXSDK built during attachBaseContext, and stores
		// this app for later lookups such as the logic channel.
		XXSDK.getInstance().onAppCreate(this);


		// The OAID helper may be absent at runtime. Any exception or missing class is logged and
		// startup goes on, and PelrovioBaseInfo.OAID changes only when a non-null id arrives.
		try {
			OAIDHelper.getInstance(new OAIDHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(String oaid,String vaid,String aaid) {
					if(oaid!=null){
						PelrovioBaseInfo.OAID = oaid;
					}
				}
			}).getDeviceIds(this);
		} catch (Exception | LinkageError e) {
			Log.e("OAID SDK DOES NOT EXIST!!");
			e.printStackTrace();
		}

		LogReportGdtSDK.getInstance().initLogReport(this,null);
		LogReportBDSDK.getInstance().initLogReport(this,null);
		LogReportUCSDK.getInstance().initLogReport(this,null);

	}


	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.i("pelrovio", "application attachBaseContext");
		// Loads config and meta-data and builds the listener list, which XXSDK.onAppCreate later
		// walks.
		XXSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("pelrovio", "application onConfigurationChanged");
		XXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("pelrovio", "application onTerminate");
	}

}
