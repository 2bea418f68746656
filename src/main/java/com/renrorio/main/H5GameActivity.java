/*
 * Hosts an H5 game in a WebView and bridges it to the game SDK. onCreate shows a local background
 * page and image, configures the WebView, then initializes the SDK, whose init callback starts
 * login. A successful login loads a game URL built from the user's id, name and token and sets
 * isLoad, so the next finished page fades out the background. Page JavaScript calls pay,
 * reportUserInfo and switchUser on the "xinAnd" bridge, which turn JSON into SDK objects and post
 * them through mHandler. Logout shows the background again and prompts login, and isLogout lets a
 * tap start login while logged out.
 */
package com.renrorio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.RenroRioCallBack;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.dialog.ExitDiglogFragment;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.ExtensionBean;
import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.mobile.demo.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class H5GameActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "H5GameActivity";
    private WebView webView;

    /**
     * Message codes that the bridge methods put in Message.what; each must match a case in
     * mHandler, which casts msg.obj to that case's expected type.
     */
    private final int XX_PAY = 0;
    private final int XX_SUBMITEXTENDDATA = 1;
    private final int XX_LOGOUT = 3;
    private ImageView background;
    /**
     * Starts true and becomes false only after a successful login; while true, a tap on the
     * background or WebView starts login again.
     */
    private boolean isLogout = true;
    /**
     * Cleared by the first onPageFinished.
     */
    private boolean first = true;
    /**
     * True only between loading the game URL and that page's finish; showBackground and
     * hiddenBackground clear it, so the background fades once per login and later game navigation
     * does not re-trigger it.
     */
    private boolean isLoad = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XX_PAY:
                    PelrovioAPI.getInstance().pay(H5GameActivity.this, (PelrovioPayParams) msg.obj);
                    break;
                case XX_SUBMITEXTENDDATA:
                    PelrovioAPI.getInstance().submitExtendData(H5GameActivity.this, (PelrovioUserExtraData) msg.obj);
                    writelog("玩家登陆游戏，角色信息已上传~~");
                    break;

                case XX_LOGOUT:
                    PelrovioAPI.getInstance().logout(H5GameActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is looked up by name at runtime; getIdentifier returns 0 when no such layout
        // exists.
        int layoutId = getResources().getIdentifier("pelrovio_h5_layout", "layout", getPackageName());
        setContentView(layoutId);
        // Orientation is set before initSDK runs.
        PelrovioAPI.getInstance().setScreenOrientation(PelrovioAPI.SCREEN_ORIENTATION_PORTRAIT);

        webView = (WebView) findViewById(R.id.webview);
        background = (ImageView) findViewById(R.id.background);
        webView.setOnClickListener(this);
        background.setOnClickListener(this);
        Glide.with(this)
                .load("file:///android_asset/" + "game_main_activity.png")
                .into(background);
        // Order matters: the background is visible and the WebView configured before loadxxSDk
        // starts the init-then-login chain that later loads the game URL.
        showBackground();
        initWebView();
        loadxxSDk(savedInstanceState);

    }


    /**
     * Registers every SDK callback; initialization leads to login, and login, logout and pay
     * results drive the WebView and background state.
     */
    private void loadxxSDk(Bundle savedInstanceState) {
        PelrovioAPI.getInstance().initSDK(this, savedInstanceState, new RenroRioCallBack() {
            @Override
            public void onInitResult(int code) {
                Log.e(TAG, "onInitResult: 初始化成功！");
                writelog("初始化结果：" + code);
                PelrovioAPI.getInstance().login(H5GameActivity.this);

            }

            @Override
            public void onLogoutResult(int code) {
                Log.e(TAG, "onLogoutResult: 注销成功，准备回到登陆界面...");
                writelog("注销结果：" + code);
                isLogout = true;
                showBackground();
                PelrovioAPI.getInstance().login(H5GameActivity.this);
            }

            @Override
            public void onExitResult(boolean isExit) {
                Log.e("H5GameActivity", "onLogoutResult: 退出游戏，准备跳转...");

            }

            @Override
            public void onLoginResult(PelrovioUser user) {
                writelog("登陆结果：" + user.toString());
                Log.e("H5GameActivity", "onLogoutResult: 登陆成功，准备跳转...");
                // A failed login immediately calls login again, so the prompt repeats until a
                // login succeeds.
                if (user.isSuc()) {
                    // The numeric user id is turned into a string by concatenating it with an
                    // empty string.
                    String url = getLoginUrl(user.getUserID() + "", user.getUsername(), getApplicationContext(), user.getToken());
                    Log.i(TAG, "url:" + url);
                    webView.loadUrl(url);
                    // Set after loadUrl so the onPageFinished of the game page hides the
                    // background.
                    isLoad = true;
                    isLogout = false;
                } else {
                    PelrovioAPI.getInstance().login(H5GameActivity.this);
                }

            }

            @Override
            public void onPayResult(int code) {
                Log.e("H5GameActivity", "onPayResult: 支付成功，准备跳转...");
                writelog("支付结果：code=" + code);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
                writelog("onExtension：extensionBean=" + extensionBean.toString());
            }

            @Override
            public void onAuthentication(int isAdult, String onlineTime) {
                Toast.makeText(H5GameActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the game entry URL with uid, username and token percent-encoded by Uri.encode and
     * appid appended as is; for example uid "42" and username "a b" give "uid=42&uname=a%20b".
     */
    public String getLoginUrl(String uid, String username, Context mContext, String token) {

        String hnjinhuanDoMain = BaseService.doMainMap.get("hnjinhuan");
        Log.i("hyz", "domain:" + hnjinhuanDoMain);

        String loginUrl = "https://face.sdkportal.example/h5InGame/index.php" + "?uid=" + Uri.encode(uid) + "&uname=" + Uri.encode(username) + "&appid=" + PelrovioBaseInfo.gAppId + "&sessionid=" + Uri.encode(token) + "&isH5=1&logotype=1";
        // When the domain map holds a non-empty "hnjinhuan" entry, that value takes the place of
        // the default host fragment; otherwise the default URL is kept.
        if (!TextUtils.isEmpty(hnjinhuanDoMain)) {
            // String.replace swaps every occurrence of the fragment, not only the one in the host.
            loginUrl = loginUrl.replace("sdkportal.example", hnjinhuanDoMain + "");
        }
        return loginUrl;

    }


    /**
     * Shows the local background page and image; clearing isLoad keeps the finish of this local
     * page from hiding the image.
     */
    public void showBackground() {
        webView.loadUrl("file:///android_asset/pelrovio_background.html");
        background.setVisibility(View.VISIBLE);
        isLoad = false;
    }

    /**
     * Fades the image from opaque to transparent over 600 ms and sets it GONE; clearing isLoad
     * stops later page loads from calling this again.
     */
    public void hiddenBackground() {
        isLoad = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(600);
        background.startAnimation(alphaAnimation);
        background.setVisibility(View.GONE);
    }


    /**
     * Returns null when the asset cannot be opened.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            Bitmap image = BitmapFactory.decodeStream(is);
            is.close();
            return image;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The background case has no break and falls into the webview case, so both views log or
        // not and then start login only while logged out.
        switch (v.getId()) {
            case R.id.background:
                Log.i("H5GameActivity", "onClick: background");
            case R.id.webview:
                if (isLogout == false) {
                    return;
                }
                PelrovioAPI.getInstance().login(H5GameActivity.this);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to the SDK exit flow, and false is returned without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pelrovioExit();
        }
        return false;
    }

    private void pelrovioExit() {
        // On a confirmed exit the Activity is finished and System.exit(0) then ends the whole
        // process.
        PelrovioAPI.getInstance().exit(this, new ExitDiglogFragment.PelrovioExitListener() {
            @Override
            public void exitSuccess(int code) {
                H5GameActivity.this.finish();
                System.exit(0);
            }
        });
    }

    private void writelog(String str) {
        Log.i("" + str);

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The settings below enable JavaScript, DOM storage, file access and app cache; the page
        // reaches WebViewJsInterface under the name "xinAnd".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true); // DOM Storage
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        //启用应用缓存
        webView.getSettings().setAppCacheEnabled(true);

        //添加js监听 这样html就能调用客户端
        webView.addJavascriptInterface(new WebViewJsInterface(), "xinAnd");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Background hiding is posted to the UI thread and happens only while isLoad is
                // set, that is, for the first finish after a login loaded the game URL.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoad) {
                            hiddenBackground();
                        }
                        if (first) {
                            first = false;

                        }
                    }
                });
                super.onPageFinished(view, url);
            }

        });

        //启用支持javascript
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled a second time here.
        settings.setJavaScriptEnabled(true);
        // Both overrides only delegate to the base class.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }


    /**
     * Methods exposed to page JavaScript; each parses its arguments and hands the SDK call to
     * mHandler instead of calling the SDK directly.
     */
    class WebViewJsInterface {

        /**
         * Every key in the JSON is required: a missing key or a non-numeric oiM throws, is caught
         * below and shows a "payment parameters" toast, and no payment starts. For example
         * {"oiM":600,...} sets price 600, while buy count is always 1 and coin count always 100.
         */
        @JavascriptInterface // 必须写的注解
        public void pay(String orderInfo) {
            //参数：{"oiM":"支付金额","srvri":"游戏大区id","ext":"订单号","srvrN":"游戏大区名字","rli":"游戏角色id","rlN":"游戏角色名字","prdti":"物品id","prdtN":"物品名字","prdtD":"物品描述"}
            try {
                JSONObject jsonObject = new JSONObject(orderInfo);
                Log.i("H5GAME", "支付参数jsonObject：" + jsonObject);

                int price = jsonObject.getInt("oiM");
                String srvri = jsonObject.getString("srvri");
                String extension = jsonObject.getString("ext");
                String srvrN = jsonObject.getString("srvrN");
                String rli = jsonObject.getString("rli");
                String rlN = jsonObject.getString("rlN");
                String prdti = jsonObject.getString("prdti");
                String prdtN = jsonObject.getString("prdtN");
                String prdtD = jsonObject.getString("prdtD");
                PelrovioPayParams pelrovioPayParams = new PelrovioPayParams();
                pelrovioPayParams.setBuyNum(1);//购买物品的数量
                pelrovioPayParams.setCoinNum(100);//购买所需虚拟币数量
                pelrovioPayParams.setExtension(extension + "");
                pelrovioPayParams.setPrice(price);
                pelrovioPayParams.setProductId(prdti + "");
                pelrovioPayParams.setProductName(prdtN + "");
                pelrovioPayParams.setProductDesc(prdtD + "");
                pelrovioPayParams.setRoleId(rli);
                pelrovioPayParams.setRoleName(rlN);
                pelrovioPayParams.setServerId(srvri + "");
                pelrovioPayParams.setServerName(srvrN);
                Message message = new Message();
                message.what = XX_PAY;
                message.obj = pelrovioPayParams;
                // Posts the payment to the main thread, where mHandler calls the SDK pay.
                mHandler.sendMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("H5GAME", "====================>支付信息获取失败，参数解析错误！！！<==========================");
                ToastUtils.toastShow(H5GameActivity.this, "支付参数错误");
            }
        }

        /**
         * dataType, serverID and serverName are always required; role fields are read only when
         * dataType is not 1, and dataType 2 also stamps the role creation time.
         */
        @JavascriptInterface
        public void reportUserInfo(String orderinfo) {

            Log.i("H5GAME", "上报参数：" + orderinfo);
            try {
                JSONObject jsonObject = new JSONObject(orderinfo);
                PelrovioUserExtraData data = new PelrovioUserExtraData();

                //参数：{"dataType":"数据类型","serverID":"服务器id","serverName":"服务器名字","roleName":"游戏角色名字","roleID":"游戏角色id","roleLevel":"游戏角色等级","moneyNum":"游戏钻石数量"}
                int dataType = jsonObject.getInt("dataType");
                String serverID = jsonObject.getString("serverID");
                String serverName = jsonObject.getString("serverName");

                data.setDataType(dataType);
                data.setServerID(serverID + "");
                data.setServerName(serverName + "");


                // dataType 为 1 时不上报角色信息
                if (dataType != 1) {
                    // get plus an empty string accepts a role id of any JSON type, number or
                    // string.
                    String roleID = jsonObject.get("roleID") + "";
                    String roleName = jsonObject.getString("roleName") + "";
                    int roleLevel = jsonObject.getInt("roleLevel");
                    int moneyNum = jsonObject.getInt("moneyNum");

                    data.setRoleName(roleName + "");
                    data.setRoleLevel(roleLevel + "");
                    data.setRoleID(roleID + "");
                    data.setMoneyNum(moneyNum + "");
                }
                // dataType 为 2 时记录角色创建时间（秒）
                if (dataType == 2) {
                    // Integer division turns milliseconds into whole seconds, for example 5999 ms
                    // to 5.
                    data.setRoleCreateTime(System.currentTimeMillis() / 1000);
                }


                Message message = new Message();
                message.what = XX_SUBMITEXTENDDATA;
                message.obj = data;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                Log.e("H5GAME", "====================>上报角色信息失败，参数解析错误！！！<==========================");
                e.printStackTrace();
            }

        }

        /**
         * Asks mHandler to log out; the SDK's onLogoutResult then shows the background and prompts
         * login again.
         */
        @JavascriptInterface
        public void switchUser() {
            Message message = new Message();
            message.what = XX_LOGOUT;
            mHandler.sendMessage(message);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        PelrovioAPI.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused along with the Activity so page activity stops while in the
        // background.
        webView.onPause();
        PelrovioAPI.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        PelrovioAPI.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PelrovioAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelrovioAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the SDK gets onDestroy.
        webView.destroy();
        PelrovioAPI.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PelrovioAPI.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PelrovioAPI.getInstance().onConfigurationChanged(newConfig);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PelrovioAPI.getInstance().onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PelrovioAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PelrovioAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
