/*
 * Reads the SDK's startup configuration from the package's manifest meta-data and from asset
 * files, and builds plugin objects by reflection. XXSDK.onAppAttachBaseContext calls
 * loadPluginInfo, getSDKParams and getMetaData on the lazily created singleton. initPlugin passes
 * the Activity stored by XXSDK.init to each plugin's constructor, so it needs init to have run
 * first.
 */
package com.pelrovio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.pelrovio.gamesdk.net.service.SystemService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class XXPluginFactory {

	private static XXPluginFactory instance;
	private final String TAG = getClass().toString();

	private XXPluginFactory() {
	}

	public static XXPluginFactory getInstance() {
		if (instance == null) {
			instance = new XXPluginFactory();
		}
		return instance;
	}

	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Callers never get null: a missing package or a manifest without meta-data yields an
			// empty Bundle.
			if (app != null && app.metaData != null) {
				return app.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return new Bundle();
	}

	/**
	 * 获取渠道SDK的参数格式
	 *
	 * @param context
	 * @return
	 */
	public XXSDKParams getSDKParams(Context context) {

		Map<String, String> data = XXSDKTools.getAssetPropConfig(context, "pelrovio_developer_config.properties");
		/*
		 * 加载配置参数到SDKParams中，并提供给各个SDK使用
		 */
		return new XXSDKParams(data);
	}

	public Object initPlugin(int pluginId) {

		Class<?> pluginCls;
		try {
			// Only ids 1 and 2 map to a class; any other id leaves pluginCls null, so the
			// constructor lookup below throws a NullPointerException that the second catch turns
			// into a null return.
			if (pluginId == 1) {
				pluginCls = Class.forName("com.dy.b.c.b.a");
				SystemService.getInstance().upInfoToServerThread(TAG, "add com.a.b.c.a.a u sdkuser");
			} else if (pluginId == 2) {
				pluginCls = Class.forName("com.dy.b.c.b.b");
				SystemService.getInstance().upInfoToServerThread(TAG, "add com.a.b.c.a.b is sdkpay");
			} else {
				pluginCls = null;
			}
		} catch (ClassNotFoundException e) {
			SystemService.getInstance().upErrorToServerThread(TAG, getClass() + ".initPlugin(initPPlugin(int type))" + ":" + e.getMessage().toString());
			e.printStackTrace();
			return null;
		}
		try {
			// The plugin class must declare a constructor taking an Activity; any reflective
			// failure returns null.
			return pluginCls.getDeclaredConstructor(Activity.class).newInstance(XXSDK.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void loadPluginInfo(Context context) throws FileNotFoundException {
		String xmlPlugins = XXSDKTools.getAssetConfigs(context, "pelrovio_plugin_config.xml");
		Log.i("MySdk", "xmlPlugins:"+xmlPlugins);

		if (xmlPlugins == null) {
			return;
		}
		// 解析xml格式
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlPlugins));
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("plugin".equals(xmlPullParser.getName())) {
						// Attributes are read by position, not name: the first is the class name
						// and the second the integer type, so <plugin class="X" type="1"/> maps 1
						// to X. A repeated type overwrites the earlier entry, and a non-numeric
						// type throws NumberFormatException out of this method.
						String className = xmlPullParser.getAttributeValue(0);
						int type = Integer.parseInt(xmlPullParser.getAttributeValue(1));
						supportedPlugins.put(type, className);
					}
					break;
				default:
					break;
				}
				eventCode = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
