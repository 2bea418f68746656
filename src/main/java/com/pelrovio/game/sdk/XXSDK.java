/*
 * Central singleton that ties the host game to the channel SDK: it holds configuration loaded at
 * application attach, the current Activity and the logged-in user, and fans lifecycle events out
 * to registered listeners. PelrovioApplication drives onAppAttachBaseContext, onAppCreate and
 * onAppConfigurationChanged, which build and notify the XXApplicationListener list. The game then
 * calls init with its Activity and forwards Activity callbacks to XXActivityCallback objects. A
 * login runs from onLoginResult through loginServer to the extLogin request, whose reply fills
 * user and sdkUserID, notifies XXSDKListener objects and fires the one-shot token callback.
 */
package com.pelrovio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrovio.game.sdk.plugin.XinxinPay;
import com.pelrovio.game.sdk.plugin.XinxinUser;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.ExtLoginResult;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XXSDK {

    private static XXSDK instance;
    /**
     * Third-party user id from the last successful extLogin reply; null until then.
     */
    private String sdkUserID = null;
    public Application application;
    /**
     * Activity passed to init; null before init, and plugins built by XXPluginFactory.initPlugin
     * receive it.
     */
    private Activity context;
    /**
     * Set on each successful server login and cleared only by setUserNull.
     */
    private PelrovioUser user = null;
    /**
     * Values from the developer properties asset, set in onAppAttachBaseContext; until then the
     * getters below fall back to 0, an empty string or null.
     */
    public XXSDKParams developInfo;

    private Bundle metaData;

    /**
     * Bound to the main looper at construction, so runOnMainThread can be called from any thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    // handle sdk event
    private List<XXSDKListener> listeners = new ArrayList<XXSDKListener>();
    // handle activity callback
    private List<XXActivityCallback> activityCallbacks = new ArrayList<XXActivityCallback>(1);
    // handle application callback
    private List<XXApplicationListener> applicationListeners = new ArrayList<XXApplicationListener>(2);
    /**
     * Cached logic channel; 0 means not yet found, so lookups repeat until a positive value is
     * read.
     */
    private int channel;
    /**
     * Manifest meta-data key holding a comma-separated list of application listener class names.
     */
    private static final String APP_PROXY_NAME        = "PELROVIO_APPLICATION_PROXY_NAME";
    /**
     * Package prefix for listener class names in meta-data that start with a dot.
     */
    private static final String DEFAULT_PKG_NAME      = "com.a.b.c.b";
    /**
     * Manifest meta-data key naming the game's own application listener, which is added after the
     * proxies.
     */
    private static final String APP_GAME_NAME         = "PELROVIO_Game_Application";
    /**
     * Prefix passed to XXSDKTools.getLogicChannel when looking up the channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX  = "duoyuchannel_";

    private XXSDK() {
    }

    public static XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }
    public XXSDKParams getSDKParams() {
        return developInfo;
    }


    /**
     * 获取渠道配置信息
     *
     * @return
     */
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取渠道
     * @return
     */
    public int getLogicChannel() {
        // cached after the first lookup
        if (channel > 0) {
            return channel;
        }
        // Reads through application, which onAppCreate sets. A result of "12" caches 12; an empty
        // result stores 0 and so leaves the cache unset, and non-numeric text throws
        // NumberFormatException.
        String channelStr = XXSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);

        if (!TextUtils.isEmpty(channelStr)) {
            channel = Integer.valueOf(channelStr);
        } else {
            channel = 0;
        }

        return channel;
    }

    /**
     * 获取当前渠道号
     *
     * @return
     */
    public int getCurrChannel() {
        // Each getter here returns its fallback while developInfo is unset or lacks the key;
        // getInt parses the stored text, so a non-numeric value throws NumberFormatException.
        if (developInfo != null && developInfo.contains("DY_Channel")) {
            return developInfo.getInt("DY_Channel");
        }
        return 0;
    }

    public int getAppID() {
        if (developInfo != null && developInfo.contains("DY_APPID")) {
            return developInfo.getInt("DY_APPID");
        }
        return 0;
    }
    public String getAppKey() {
        if (developInfo != null && developInfo.contains("DY_APPKEY")) {
            return developInfo.getString("DY_APPKEY");
        }
        return "";
    }

    /**
     * 红包模式：1 开启
     */
    public int getRedBag() {
        if (developInfo != null && developInfo.contains("DY_RedBag")) {
            return developInfo.getInt("DY_RedBag");
        }
        return 0;
    }

    /**
     * Returns true when the JSON's platflag is "1", e.g. {"platflag":"1"}; otherwise, or if s is
     * not valid JSON, the result depends only on whether DY_AUTH_URL is configured.
     */
    public boolean isAuth(String s) {
        boolean b = true;
        try {
            JSONObject jsonObject=new JSONObject(s);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")){
                Log.i("pelrovio","gt flag : "+platflag);
                return b;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authURL = getAuthURL();

        if (authURL == null) {
            b = false;
        }
        return  b;
    }


    /**
     * 获取认证地址
     * @return
     */
    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("DY_AUTH_URL")) {
            return developInfo.getString("DY_AUTH_URL");
        }
        return null;
    }

    /**
     * 获取SDK版本
     * @return
     */
    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("DY_SDK_VERSION_CODE")) {
            return developInfo.getString("DY_SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * setSDKListener
     */
    public void setSDKListener(XXSDKListener xxsdkListener) {
        // Null and already-registered listeners are ignored, so each listener gets an event once;
        // contains relies on equals.
        if (!listeners.contains(xxsdkListener) && null != xxsdkListener) {
            listeners.add(xxsdkListener);
        }
    }

    /**
     * 设置activity回调
     *
     * @param callback
     */
    public void setActivityCallback(XXActivityCallback callback) {
        // Same rule as setSDKListener: nulls and repeats are skipped, and callbacks are later
        // invoked in registration order.
        if (!activityCallbacks.contains(callback) && null != callback) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }


    public PelrovioUser getUser() {
        return user;
    }

    public void setUserNull(){
        user = null;
    }

    public void onAppCreate(Application app) {
        this.application = app;
        // Runs after onAppAttachBaseContext, so the loop reaches every listener built there.
        for (XXApplicationListener listener : applicationListeners) {
            listener.onXxProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Cleared first so a repeated attach rebuilds the list instead of adding each listener
        // twice.
        applicationListeners.clear();
        try {
            XXPluginFactory.getInstance().loadPluginInfo(base);
        } catch (FileNotFoundException e) {
            Log.w("pelrovio", "fail to load xinxin_plugin_config.xml");
        }
        developInfo = XXPluginFactory.getInstance().getSDKParams(base);
        // getMetaData falls back to an empty Bundle, so metaData is never null and the containsKey
        // checks below need no null check.
        metaData = XXPluginFactory.getInstance().getMetaData(base);
        String appCfgName = null;
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            Log.i("pelrovio","proxyApplicationNames : "+proxyApplicationNames);
            // Empty items are skipped, so "a.B,,.C" yields a.B and com.a.b.c.b.C; classes that
            // fail to load are left out.
            for (String cls : proxyApplicationNames.split(",")) {
                if (!TextUtils.isEmpty(cls)) {
                    Log.d("pelrovio", "add a new application listener:" + cls);
                    XXApplicationListener obj = newApplicationInstance(app, cls);
                    if (obj != null) {
                        applicationListeners.add(obj);
                    }
                }
            }
        }
        // The game listener is appended after all proxies, so it receives every application
        // callback last.
        if (metaData.containsKey(APP_GAME_NAME)) {
            appCfgName = metaData.getString(APP_GAME_NAME);
            XXApplicationListener obj = newApplicationInstance(app, appCfgName);
            if (obj != null) {
                Log.e("pelrovio", "add a game application listener:" + appCfgName);
                applicationListeners.add(obj);
            }
        }

        // Each built listener sees the same base context, in list order.
        for (XXApplicationListener listener : applicationListeners) {
            listener.onXxProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (XXApplicationListener listener : applicationListeners) {
            listener.onXxProxyConfigurationChanged(newConfig);
        }
    }

    private XXApplicationListener newApplicationInstance(Application app, String cls) {
        if (null == cls || XXSDKTools.isNullOrEmpty(cls)) {
            return null;
        }
        // A leading dot is resolved against DEFAULT_PKG_NAME, e.g. ".App" becomes com.a.b.c.b.App.
        if (cls.startsWith(".")) {
            cls = DEFAULT_PKG_NAME + cls;
        }
        try {
            // The class needs an accessible no-argument constructor; load and instantiation
            // failures are printed and give null, while a class that does not implement
            // XXApplicationListener raises a ClassCastException that is not caught here.
            return (XXApplicationListener) Class.forName(cls).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 初始化SDK 需要一些初始化接口
     *
     * @param ctx
     */
    public void init(Activity ctx) {
        // Stored before the plugin setup; an exception from user setup skips pay setup, and either
        // is printed and not rethrown.
        context = ctx;
        try {
            XinxinUser.getInstance().init();
            XinxinPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnMainThread(Runnable r) {
        // The handler is set at construction and never reassigned, so the post branch runs and r
        // executes later on the main thread even when the caller is already there.
        if (mainThreadHandler != null)
            mainThreadHandler.post(r);
        else if (context != null)
            context.runOnUiThread(r);
    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int code, String msg) {
        // Listeners get the code in registration order; loginServer uses code 5 for a failed
        // extLogin.
        for (XXSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }


    public void onLoginResult(String extension) {
        // PelrovioBaseInfo.gContext must be an Activity or the cast throws. The dialog is cancelled
        // in onNext.
        PelrovioLoadingDialog.showDialogForLoading((Activity) PelrovioBaseInfo.gContext, "正在登录服务器，请等待", true);
        loginServer(extension);
    }

    public void loginServer(String extension) {
        // Without a session the request sends an empty phpsessid.
        String phpsessid = PelrovioBaseInfo.gSessionObj == null ? "" : PelrovioBaseInfo.gSessionObj.getSessionid();

        PelrovioHttpUtils.getInstance().postBASE_URL().addDo("extLogin").addParams("phpsessid", phpsessid)
                .addParams("mtype", PelrovioBaseInfo.gChannelId).addParams("extension", extension)
                .build().execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            protected void onNext(ExtLoginResult xxResponse) {

                PelrovioLoadingDialog.cancelDialogForLoading();
                sdkUserID = xxResponse.getThirdUserID();
                // userID must be numeric text, or parseInt throws inside this callback before any
                // listener is told.
                user = new PelrovioUser(Integer.parseInt(xxResponse.getUserID()), xxResponse.getThirdUserID(), xxResponse.getUsername(), xxResponse.getThirdUsername(), xxResponse.getToken(),xxResponse.getExtension());

                if (PelrovioBaseInfo.gSessionObj != null) {
                    // The authentication and bind-phone flags are copied only when the session
                    // holds a non-empty value; otherwise PelrovioUser's own defaults remain.
                    if (PelrovioBaseInfo.gSessionObj.getFcm() != null && !TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getFcm())) {
                        user.setAuthentication(Integer.parseInt(PelrovioBaseInfo.gSessionObj.getFcm()));
                    }
                }
                if (PelrovioBaseInfo.gSessionObj != null) {
                    if (PelrovioBaseInfo.gSessionObj.getBindPhone() != null && !TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getBindPhone())) {
                        user.setBindPhone(Integer.parseInt(PelrovioBaseInfo.gSessionObj.getBindPhone()));
                    }
                }
                // Listeners receive the user before the token callback fires, so both see the same
                // user object.
                for (XXSDKListener listener : listeners) {
                    listener.onAuthResult(user);
                }
                fireTokenResult(true);
            }

            @Override
            protected void onError(int ret, String msg) {
                Log.i("pelrovio", "extLogin error ret is + " + ret + " , msg is " + msg);
                // Reports the failure with code 5; msg + "" turns a null message into the text
                // "null".
                XXSDK.this.onResult(5, msg + "");
                fireTokenResult(false);
            }
        });
    }

    /**
     * activity onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // activityCallbacks is assigned at construction, so this check passes; each lifecycle
        // method below forwards to every callback in registration order.
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * activity onBackPressed
     */
    public void onBackPressed() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onBackPressed();
            }
        }
    }

    /**
     * activity onCreate
     *
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * activity onStart
     */
    public void onStart() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onStart();
            }
        }
    }

    /**
     * activity onPause
     */
    public void onPause() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onPause();
            }
        }
    }

    /**
     * activity onResume
     */
    public void onResume() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onResume();
            }
        }
    }

    /**
     * activity onNewIntent
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onNewIntent(intent);
            }
        }
    }

    /**
     * activity onStop
     */
    public void onStop() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onStop();
            }
        }
    }

    /**
     * activity onDestroy
     */
    public void onDestroy() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onDestroy();
            }
        }
    }

    /**
     * activity onConfigurationChanged
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }


    /**
     * activity onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * activity onSaveInstanceState
     */
    public void onSaveInstanceState(Bundle outState) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * activity onRestart
     */
    public void onRestart() {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onRestart();
            }
        }
    }

    /**
     * activity onWindowFocusChanged
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != activityCallbacks) {
            for (XXActivityCallback listener : activityCallbacks) {
                listener.onWindowFocusChanged(hasFocus);
            }
        }
    }





    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        // Replaces any waiting callback; the next login result goes only to the latest one.
        this.getToketResultCallBack = getToketResultCallBack;
    }

    private GetToketResultCallBack getToketResultCallBack;

    /**
     * Tells the caller waiting on this server login (AccountUpgradeDialog) how it went, once.
     */
    private void fireTokenResult(boolean result) {
        // The field is cleared before the call, so a callback that registers a new one from
        // getTokenResult keeps it for the next login, and a second reply cannot reach the old one.
        GetToketResultCallBack callBack = getToketResultCallBack;
        getToketResultCallBack = null;
        if (callBack != null) {
            callBack.getTokenResult(result);
        }
    }

    public interface GetToketResultCallBack{
        void getTokenResult(boolean code);
    }

}
