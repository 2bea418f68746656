/*
 * Reports app start, registration, login and purchase events to the GDTAction conversion library.
 * initLogReport reads the id and key from manifest metadata through Util and initializes GDTAction
 * once. Until then, onResumeReport, onRegisterReport, onLoginReport and onPayReport return early.
 * Register, login and pay first send a report-rule request through the inherited
 * requestReportForServer, and the GDTAction conversion is sent only inside that request's
 * onSuccess callback. getInstance lazily creates one shared instance, and the id and key are
 * static.
 */
package com.pelrovio.logreport;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

// 广点通
public class LogReportGdtSDK extends LogReportAdapter {

	private String GDT_ID = "GDT_ID";
	private String GDT_KEY = "GDT_KEY";
	private static int gdtId;
	private static String gdtKey = "";
	private static LogReportGdtSDK instance;
	private Context mContext;
	/**
	 * Becomes true only after GDTAction.init has been called. A later initLogReport call then
	 * reports START_APP instead of initializing again.
	 */
	private boolean isGDTInit;

	public static LogReportGdtSDK getInstance() {
		if (instance == null) {
			instance = new LogReportGdtSDK();
		}
		return instance;
	}

	@Override
	public boolean isInit() {
		return isGDTInit;
	}


	@Override
	public void initLogReport(Context context, Bundle bundle) {
		this.gdtKey = Util.getStringFromMateData(context, GDT_KEY);
		this.gdtId = Util.getIntFromMateData(context, GDT_ID);
		mContext = context;
		// A non-positive id, the id 1000, a null or empty key, or the key "1000" each count as not
		// configured. The method then returns without setting isGDTInit, so later reports are
		// skipped.
		if (gdtId <= 0 || gdtId == 1000 || gdtKey == null || gdtKey.equals("1000") || TextUtils.isEmpty(gdtKey)) {
			Log.i("[LOG-REPORT-TO-AD]", "The apk does not contain gdt sdk!");
			return;
		}
		if (isGDTInit) {
			onResumeReport();
		} else {
			// The int id is passed as its decimal string, so 12345 becomes "12345".
			GDTAction.init(context, gdtId + "", gdtKey);
			isGDTInit = true;
			Log.i("[LOG-REPORT-TO-AD]", "gdt sdk initLogReport");
		}
	}

	@Override
	public void onResumeReport() {
		if (!isInit()) {
			return;
		}
		logAction("START_APP");
		 Log.i("[LOG-REPORT-TO-AD]", "gdt sdk startapp success!!");
	}

	

	@Override
	public void onRegisterReport(LoginReturn loginReturn) {
		if (!isGDTInit) {
			return;
		}
		// A null login result sends nothing.
		if (loginReturn != null) {
			requestReportForServer(1,loginReturn.getUid());
			postServer("reg", "Register", loginReturn.getUname());
		}
	}
	@Override
	public void onLoginReport(LoginReturn loginReturn) {
		if (!isGDTInit) {
			return;
		}
		if (loginReturn != null) {
			// getIsNew() == 1 takes the register path: type 1 plus the "reg" post. Any other value
			// sends type 2, whose success callback calls ActionUtils.onLogin with an empty id.
			if (loginReturn.getIsNew() == 1) {
				requestReportForServer(1,loginReturn.getUid());
				postServer("reg", "Register", loginReturn.getUname());
			} else {
				requestReportForServer(2,loginReturn.getUid());
			}
			Log.i("[LOG-REPORT-TO-AD]", "gdt onLoginReport postserver!");
		}
	}
	@Override
	public void onPayReport(PelrovioPayParams payParams, boolean isLocalExchange) {
		if (!isGDTInit) {
			return;
		}
		if (payParams != null) {
			String reportUrl = "https://notify.sdk.example/mvc/web/index.php?r=Gdt/report-rule";
			int eventType = 5;
			// ext goes to the report-rule request and successData to the success log. Price 6.0
			// with order A1 gives {"money":6.0,"order_id":"A1"} for both.
			String ext = "{\"money\":" + payParams.getPrice() + ",\"order_id\":\"" + payParams.getOrderID() + "\"}";
			String successData = "{\"money\":" + payParams.getPrice() + ",\"order_id\":\"" + payParams.getOrderID() + "\"}";
			
			// The purchase conversion and the success log are sent only after the report-rule
			// request calls onSuccess. The "pay" post below is sent either way. The amount passed
			// to onPurchase is price times 100, rounded to whole cents, so 6.0 becomes 600.
			requestReportForServer(reportUrl,eventType,ext, new RCallBack(){
				public void onSuccess()	{
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("price", payParams.getPrice());
						jsonObject.put("productName", payParams.getPrice());
						jsonObject.put("name", mContext.getPackageName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// ActionUtils类提供了转换接口	
					ActionUtils.onPurchase(payParams.getProductName(),  payParams.getProductDesc(),
							payParams.getProductId(), 1, "examplegame", "CNY",
							Math.round(payParams.getPrice() * 100), true);
					Log.i("[LOG-REPORT-TO-AD]", "gdt sdk pay success!!");
					postAdSuccessToServer(successData);
				}});
			// The user name comes from PelrovioBaseInfo.gSessionObj, so a session must be set before
			// a pay report.
			postServer("pay", payParams.getOrderID(), PelrovioBaseInfo.gSessionObj.getUname());
		}
	}

	@Override
	public void onCreateRoleToAd(PelrovioUserExtraData data) {

	}

	@Override
	public void onRoleLevelToAd(PelrovioUserExtraData data) {

	}

	@Override
	public void onRegisterReportToAd(LoginReturn mSession) {

	}

	@Override
	public void onLoginReportToAd(LoginReturn mSession) {

	}

	@Override
	public void onPayReportToAd(PelrovioPayParams params, boolean isLocalExchange) {

	}


	// 上报自定义转化行为
	public void logAction(String action) {
		GDTAction.logAction(action);
	}
	public void logAction(String action, JSONObject params) {
		GDTAction.logAction(action, params);
	}

	/**
	 * Fills in the report-rule address for the inherited four-argument overload. In onSuccess it
	 * picks the conversion by type: 1 logs REGISTER with the uid and package name, 2 calls
	 * onLogin, 3 calls onCreateRole with ext, and 4 calls onUpdateLevel(1) and posts ext to the
	 * success log.
	 */
	private void requestReportForServer(final int type, final String ext) {
		if (!isGDTInit) {
			return;
		}
		requestReportForServer("https://notify.sdk.example/mvc/web/index.php?r=Gdt/report-rule", type, ext, new RCallBack() {
			public void onSuccess() {
				if (type == 1)
				{
					Log.i("[LOG-REPORT-TO-AD]", "上报注册====>");
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", ext);
						jsonObject.put("name", mContext.getPackageName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					logAction("REGISTER", jsonObject);
					Log.i("[LOG-REPORT-TO-AD]", "gdt sdk regist success!!");
				}
				if (type == 2) {
					Log.i("[LOG-REPORT-TO-AD]", "上报登录====");
					ActionUtils.onLogin("", true);
				}
				if (type == 3) {
					Log.i("[LOG-REPORT-TO-AD]", "上报创角====");
					ActionUtils.onCreateRole(ext);
				}
				if (type == 4) {
					Log.i("[LOG-REPORT-TO-AD]", "上报升级====");
					ActionUtils.onUpdateLevel(1);
					postAdSuccessToServer(ext);
				}
			}
		});
	}

	/**
	 * Fills in the collect address. Register passes "reg", "Register" and the user name, and pay
	 * passes "pay", the order id and the session user name.
	 */
	private void postServer(String event, String data, String uname) {
		if (!isGDTInit) {
			return;
		}
		postServer("https://collect.sdk.example/api/index.php?c=gdtApi&a=collect", event, data, uname);
	}

	/**
	 * Fills in the success-log address and does nothing before init.
	 */
	private void postAdSuccessToServer(String data) {
		if (!isGDTInit) {
			return;
		}
		postAdSuccessToServer("https://notify.sdk.example/mvc/web/index.php?r=Gdt/success-log", data);
	}

	/**
	 * Each of these three getters returns one of the addresses that the private helpers above
	 * hard-code.
	 */
	public String getCollectServerUrl()	{
		return "https://collect.sdk.example/api/index.php?c=gdtApi&a=collect";
	}
	public String getReportServerUrl() {
		return "https://notify.sdk.example/mvc/web/index.php?r=Gdt/report-rule";
	}
	public String getReportSuccessUrl() {
		return "https://notify.sdk.example/mvc/web/index.php?r=Gdt/success-log";
	}
}
