/*
 * Static helpers the SDK uses to read its configuration and device, package and network state, and
 * to do file and app housekeeping. Several id getters follow one pattern. A default literal is
 * overridden by a text file in the app's assets, and the result is then reconciled with a copy
 * kept under external storage. getStringIPAdress builds on getIPAdress, and deleteSubFile on
 * deleteDir. Many read failures are swallowed and fall back to a default rather than throwing.
 */
package com.pelrovio.gamesdk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelrovio.game.sdk.XXSDKTools;
import com.pelrovio.gamesdk.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonFunctionUtils {

	private  static final	String TAG = "CommonFunctionUtils";
	
	/**
	 * @function :获取agent
	 * @param mContext context
	 * @return String   
	 */
	public static String getAgentId(Context mContext){
		
		// Returned when neither the asset nor the external copy can be read.
		String agent = "100000";
		
		AssetManager assetManager = mContext.getAssets();  
		try {                                            
			InputStream inputStream = assetManager.open("pelrovioGameConfig.ini");              //ini  
			// The size from available() is read in one call, and the text is kept untrimmed, so a
			// trailing newline in the file stays part of the id.
			int size = inputStream.available();  
			byte[] buffer = new byte[size];  
			inputStream.read(buffer);  
			inputStream.close();  
			agent = new String(buffer,"UTF-8");   
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		
		// The external copy lives at <external storage>/<package name>/pelrovioGameConfig.ini, and
		// mPath is its folder.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()  
				+ "/"+mContext.getPackageName()+"/pelrovioGameConfig.ini";
		String mPath = Environment.getExternalStorageDirectory().getAbsolutePath()  
				+ "/"+mContext.getPackageName();
		
		Log.d("filePath:"+path);
		File mFile = new File(mPath);
		File file = new File(path);
		
		// There are three cases. If folder and file exist, the file's text is returned and wins
		// over the asset. If only the folder exists, the asset value is written there. If there is
		// no folder, folder and file are created and filled with the asset value. In the last two
		// cases the asset value is returned, and a failed read of an existing copy also falls
		// through to it.
		if(mFile.exists()){
			if(file.exists()){
				try {                                            
					InputStream inputStream = new FileInputStream(file);               //ini  
					int size = inputStream.available();  
					byte[] buffer = new byte[size];  
					inputStream.read(buffer);  
					inputStream.close();  
					String agent2 = new String(buffer,"UTF-8");   
					Log.i("getAgentId: "+agent2);
					return agent2;
				} catch (IOException e) {}
			}else{
				try{
					FileOutputStream outputoutStream = new FileOutputStream(file);
					outputoutStream.write(agent.getBytes());
					outputoutStream.flush();
					outputoutStream.close();
				}catch (Exception e){}
			}
		}else{
			try {
				// The results of mkdirs and createNewFile are ignored; a failure shows up only as
				// an exception from FileOutputStream, which is logged.
				mFile.mkdirs();
				file.createNewFile();
				Log.i("目录不存在，创建目录 : "+file);
				FileOutputStream outputoutStream = new FileOutputStream(file);
				outputoutStream.write(agent.getBytes());
				outputoutStream.flush();
				outputoutStream.close();
			}catch (Exception e){
				Log.i("创建目录异常 : "+file);
			}
		}
		
		Log.i("agent : "+agent);
		
		return agent;
	}
	
	
	/**
	 * @function : 获取siteid
	 * @param mContext context
	 * @return String   
	 */
	public static String getSiteId(Context mContext) {
		// Same flow as getAgentId, for pelrovioGamePlace.ini: a readable external copy wins;
		// otherwise the asset value, or this default, is returned and written out.
		String siteid = "100000";
		AssetManager assetManager = mContext.getAssets();
		try {
			InputStream inputStream = assetManager
					.open("pelrovioGamePlace.ini");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			siteid = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		      Log.i("assets-siteid: " + siteid);
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ mContext.getPackageName()
				+ "/pelrovioGamePlace.ini";
		String mPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + mContext.getPackageName();
		File file = new File(path);
		File mFile = new File(mPath);
		if (mFile.exists()) {
			if (file.exists()) {
				try {
					InputStream inputStream = new FileInputStream(file);
					int size = inputStream.available();
					byte[] buffer = new byte[size];
					inputStream.read(buffer);
					inputStream.close();
					return new String(buffer, "UTF-8");
				} catch (IOException e) {}
			} else {
				try {
					FileOutputStream outputoutStream = new FileOutputStream(
							file);
					outputoutStream.write(siteid.getBytes());
					outputoutStream.flush();
					outputoutStream.close();
				} catch (Exception e) {}
			}
		}else{
			try {
				mFile.mkdirs();
				file.createNewFile();
				Log.i("目录不存在，创建目录 : "+file);
				FileOutputStream outputoutStream = new FileOutputStream(file);
				outputoutStream.write(siteid.getBytes());
				outputoutStream.flush();
				outputoutStream.close();
			}catch (Exception e){
				Log.e("创建目录异常 : "+file);
			}
		}
		return siteid ;
	}

	/**
	 * @function : 获取SDK版本号
	 * @param mActivity
	 * @return String 
	 */
	public static String getRenroRioVersion(Context mActivity){
		// Default when the asset cannot be opened; the asset text is returned untrimmed.
		String renroRio = "2.0.0";
		
		AssetManager assetManager = mActivity.getAssets();  
		try {                                            
			InputStream inputStream = assetManager.open("duoyuversion.ini");              //ini  
			int size = inputStream.available();  
			byte[] buffer = new byte[size];  
			inputStream.read(buffer);  
			inputStream.close();  
			renroRio = new String(buffer,"UTF-8");   
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		
		return renroRio;
	}
	
	/**
	 * @function :获取安卓版本
	 * @param mActivity
	 * @return int   
	 */
	public static int getAPIVersion(android.app.Activity mActivity){
		// The argument is unused; the result is the device's API level.
		return android.os.Build.VERSION.SDK_INT;
	}
	
	
	/**
	 * @function : 获取游戏版本号
	 * @param mContext
	 * @return int 
	 */
	public static int getVersionCode(Context mContext){
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	/**
	 * @function :获取版本号 
	 */
	public static String getVersion(Context context) {
	     // Kept only when the package's own info cannot be found; otherwise replaced by
	     // versionName.
	     String version="$Revision: df3d962eabe7 $";
	     PackageManager manager=context.getPackageManager();
	     try{
	    	 PackageInfo info=manager.getPackageInfo(context.getPackageName(), 0);
	    	 version=info.versionName;
	     }catch(PackageManager.NameNotFoundException e){
	    	 Log.e(TAG, "Can not find this application, really strange.", e);
	     }
	     return version;
	     
	}
	
	/**
	 * @return boolean  SD卡是否存在
	 */
	public static boolean isSDCardExist() {
		// True only for MEDIA_MOUNTED, so a read-only mount reports false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;

	}
	
	/**
	 * 获得包类型
	 * @param context     Context
	 * @return int        包的类型
	 */
	public static int getPackageType(Context context){

		int packageType = 0;
		// A missing key or an empty value leaves 0; a non-numeric value throws
		// NumberFormatException, which is not caught here.
		Map<String, String> map = XXSDKTools.getAssetPropConfig(context, "pelrovio_config.properties");
		if (map != null) {
			String packageTypeStr = map.get("packageType");
			if (packageTypeStr != null && !TextUtils.isEmpty(packageTypeStr)) {
				packageType = Integer.parseInt(packageTypeStr);
			}
		}
		
		return packageType;
	}
	
	/**
	 * @function : 获取应用名称
	 * @param mContext
	 * @return String
	 */
	public static String getAppName(Context mContext) {
		String appName = "";
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = mPackageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			// Stays empty when the package lookup fails.
			appName = packInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	/**
	 * @function : 获取应用图标
	 * @param context
	 * @return Drawable 图标
	 */
	public static Drawable getAppIcon(Context context){
		// Stays null when the lookup fails, so callers must handle a null Drawable.
		Drawable appIcon = null;
		 PackageManager mPackageManager = context.getPackageManager();
		try {
		PackageInfo packInfo = mPackageManager.getPackageInfo(
				context.getPackageName(), 0);
		appIcon = packInfo.applicationInfo.loadIcon(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appIcon;
	}
	
	/**
	 * @param context     Context
	 * @return boolean    判断是否为上网模式
	 */
	public static boolean isNetWorkAvailable(Context context) {
		// Checks only the active network: true when one exists and reports itself available, false
		// when there is none.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活动的网络信息
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();

	}

	/**
	 * @param context
	 * @return 获取IP地址int
	 */
	public static long getIPAdress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		// WifiInfo packs the address into an int with the first octet in the low byte. Widening to
		// long keeps the sign, which the & 0xFF masks in getStringIPAdress cancel out.
		long ip = info.getIpAddress();
		// A zero address becomes 1001, which getStringIPAdress renders as 233.3.0.0.
		if (ip == 0) {
			ip = 1001;
		}
		return ip;
	}



	public static String getControlType(Context context){
		// Used when the asset is missing; read errors are ignored without logging.
		String controlType = "login,logout";
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("pelrovioCtrlType.ini");              //ini
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			controlType = new String(buffer,"UTF-8");
		} catch (IOException e) {
		}
		return controlType;
	}
	
	/**
	 * @param context
	 * @return 获取IP地址String
	 */
	public static String getStringIPAdress(Context context){
		long ipa = getIPAdress(context);
		return (ipa & 0xFF) + "." + ((ipa >> 8) & 0xFF) + "."
				+ ((ipa >> 16) & 0xFF) + "." + (ipa >> 24 & 0xFF);
	}
	
	/**
	 * @param ip 
	 * @return IP转换成long
	 */
	public static long ip2int(String ip) {
		String[] items = ip.split("\\."); 
		return Long.valueOf(items[0])<<24 | 
		        Long.valueOf(items[1])<<16 | 
		        Long.valueOf(items[2])<<8| 
		        Long.valueOf(items[3]); 
	} 
		
	/**
	 * 安装apk的操作
	 * @param apkFile
	 * @param mContext
	 */
	public static void install(File apkFile,Context mContext){
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		Intent installIntent = new Intent(Intent.ACTION_VIEW);  
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        Uri uri = Uri.fromFile(apkFile);
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".fileProvider", apkFile);
            }
        }catch (Exception e){
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(installIntent);  
	}

	/**
	 * @function    :获取Corps
	 * @param mContext
	 * @return      String
	 */
	public static String getCorpsId(Context mContext){
		// The copy at the external storage root is read first, then the asset. A non-empty asset
		// value other than 10002 replaces it and is written back to that file. Otherwise the
		// external value, or an empty string, is returned.
		String corpsid = "";
		String path =  Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/pelrovioGameCorps.ini";
		File file = new File(path);
		if(file.exists()){
			try {
				InputStream inputStream;
				inputStream = new FileInputStream(file);
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();
				corpsid = new String(buffer, "UTF-8");
			} catch (IOException e) {
				Log.i(TAG, "getAgentId error.");
			}
		}
		  		
		AssetManager assetManager = mContext.getAssets();  
		String inicorpsid="";
		try {                                            
			InputStream inputStream = assetManager.open("pelrovioGameCorps.ini");              //ini  
			int size = inputStream.available();  
			byte[] buffer = new byte[size];  
			inputStream.read(buffer);  
			inputStream.close();  
			inicorpsid = new String(buffer,"UTF-8");   
		} catch (IOException e) {  
			Log.i(TAG, "getAgentId error.");
		}  
		// For example, asset text 10002 with external text 555 returns 555, and an empty asset
		// with no external file returns "".
		if(TextUtils.isEmpty(inicorpsid) || "10002".equals(inicorpsid)){
			return corpsid;
		}
		corpsid = inicorpsid;
		
		FileOutputStream outputoutStream;
		try {
			// The write creates the root file if it is absent; a failure is only printed, and the
			// asset value is still returned.
			outputoutStream = new FileOutputStream(file);
			outputoutStream.write(corpsid.getBytes());
			outputoutStream.flush();
			outputoutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return corpsid;
	}
	
	/**
	 *获取手机分辨率
	 *@param context  
	 *@return      String height*width
	 */
	public static String getPhoneDisplay(Context context){
		// Height comes first: a screen 1080 wide and 1920 high gives "1920*1080"; any exception
		// yields "Unknown".
		int phone_width ,phone_height;
		try{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		  
		phone_width = dm.widthPixels;
		phone_height = dm.heightPixels;
		
		return String.valueOf(phone_height)+"*"+String.valueOf(phone_width);
		}catch(Exception e){
			e.printStackTrace();
		}
		return "Unknown";
	}
	 
	
	
	/**
	 * Reads a string value from the meta-data section of the AndroidManifest.xml file.
	 * 
	 * @param activity
	 *            the context that contains the meta-data declaration.
	 * @param metaName
	 *            the desired metaName to be search for. The metaName is unique
	 * @return the trimmed string value for the parameter metaName, or null
	 */
	public static String getMetaData(Context activity, String metaName) {
		// An empty name returns null without a package lookup.
		if (TextUtils.isEmpty(metaName)) {
			Log.i(TAG, "getMetaData name is empty");
			return null;
		}
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				// When the manifest declares no meta-data, metaData is null and the
				// NullPointerException is caught below, so null is returned. A value the manifest
				// stores as a number is not a String, so getString also yields null for it.
				String metaData = ai.metaData.getString(metaName);
				if (null != metaData) {
					return metaData.trim();
				} else {
					Log.i(TAG, "Could not read  meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "Could not read  meta-data from AndroidManifest.xml.", e);
		}
		return null;
	}

	public static void cancelDialog(final Dialog dialog) {
		// Accepts null and dismisses only a dialog that is currently showing.
		if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
		}
	}

	/**
	 * 判断设备是否是模拟器
	 * @param context
	 * @return
     */
	public static boolean isEmulator(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs READ_PHONE_STATE, and a SecurityException is not caught here. A null
		// id, or one matching the fixed comparison string, returns true.
		String imei = tm.getDeviceId();
		if (imei == null || imei.equals("000000000000000")) {
			return true;
		}
		return false;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * @param   sPath 被删除目录的文件路径
	 */
	public static void deleteDir(String sPath) {
		// Missing paths and plain files are left untouched.
		File dirFile = new File(sPath);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}
		//清空文件夹
		if(dirFile.listFiles().length == 0){
			// An empty folder is removed at once. Otherwise each child goes first, because
			// File.delete fails on a non-empty directory.
			dirFile.delete();
		}else {
			File[] files = dirFile.listFiles();
			int length = dirFile.listFiles().length;
			for (int i = 0; i < length; i++) {
				// The recursive call empties and removes a subfolder, so the delete below finds
				// nothing left for it.
				if (files[i].isDirectory()) {
					//递规的方式删除文件夹
					deleteDir(files[i].getAbsolutePath());
				}
				files[i].delete();
			}
			// Removing the folder last succeeds only once every child is gone; failures are not
			// reported.
			dirFile.delete();
		}
	}

	//删除路径下所有文件
	public static void deleteSubFile(String path){
		// Unlike deleteDir, this keeps the folder itself and removes only its contents, handing
		// subfolders to deleteDir.
		File dirFile = new File(path);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}else {
			//清空文件夹
			File[] files = dirFile.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					CommonFunctionUtils.deleteDir(f.getAbsolutePath());
				}else {
					f.delete();
				}
			}
		}
	}

	

	/**
	 * 回到桌面并退出应用
	 */
	public static void exitApp(Context  context){
		// Above API 7 the app is sent to the home screen and the process ends with System.exit(0);
		// older releases use restartPackage instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			System.exit(0);
		} else {
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
		}
	}

	/**
	 * 判断手机是否安装了制定的application
	 * @param mContext
	 * @param packageName
	 * @return  true 安装了  false  没安装
	 */
	public static boolean isAppInstalled(Context mContext, String packageName) {

		List<PackageInfo> packages = null;
		PackageManager packageManager = mContext.getPackageManager();
		// Needs an exact package-name match against the full installed list; a null name returns
		// false.
		packages = packageManager.getInstalledPackages(0);

		List<String> packageNames = new ArrayList<String>();

		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				packageNames.add(packages.get(i).packageName);
			}
		}

		return packageNames.contains(packageName);
	}


	/**
	 * @function :将请求参数进行转码
	 * @param params
	 * @param charset
	 * @return
	 */
	public static String getRequestData(Map<String, String> params, String charset) {
		// Joins key=value pairs with &, encoding only the values: {"a": "x y"} with UTF-8 gives
		// "a=x+y". Keys are appended as they are, in the map's iteration order.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> pair : params.entrySet()) {
				stringBuffer.append(pair.getKey()).append("=");
				stringBuffer.append(URLEncoder.encode(pair.getValue(), charset)).append("&");
			}
			// Drops the trailing &. An empty map makes this throw StringIndexOutOfBoundsException,
			// which is caught, so "" is returned. A null value or an unknown charset also lands in
			// the catch and returns whatever was built so far.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}


	/**
	 * 判断SIM卡是否插入，避免在获取SIM时程序被终止
	 * **/
	public static boolean readSIMCard(Activity iActivity) {
		TelephonyManager telManager = (TelephonyManager) iActivity.getSystemService(Context.TELEPHONY_SERVICE);
		boolean status = false;
		// Only SIM_STATE_READY gives true; every other listed state, and any unlisted value,
		// leaves false.
		switch (telManager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				status = false;
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				status = false;
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				status=false;
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				status=false;
				break;
			case TelephonyManager.SIM_STATE_READY:
				status=true;
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				status=false;
				break;
			default:
				break;
		}

		return status;
	}

}
