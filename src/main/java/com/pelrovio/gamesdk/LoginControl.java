/*
 * Drives the SDK login flow: login either runs an auto login from saved credentials, through a
 * loading popup that times out into a background request or lets the user switch accounts, or
 * opens the manual login dialog after a customer-service info request returns or fails. Each
 * successful login request stores its result in PelrovioBaseInfo.gSessionObj before calling
 * startFloatViewService, which reads that session to pass a JSON login payload to XXSDK, starts
 * the float view and both countdowns, and may show an authentication tips dialog. Failures go
 * through dealLoginFialEvent. Several steps cast PelrovioBaseInfo.gContext to Activity, so it must
 * hold an Activity when they run.
 */
package com.pelrovio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.dialog.AuthenticationTipsDialog;
import com.pelrovio.gamesdk.dialog.LoginDialog;
import com.pelrovio.gamesdk.dialog.RegisterQuickDialog;
import com.pelrovio.gamesdk.dialog.SwiAccountLoadingPop;
import com.pelrovio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.floatlink.PelrovioDeeplinkFloat;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.GetGameCssBean;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.service.LoginService;
import com.pelrovio.gamesdk.net.service.SystemService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;

import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginControl {
    private static final String TAG = "XxLoginControl";
    /**
     * Created on the first getInstance call; the private constructor also builds the two shared
     * services, so they exist once getInstance has run.
     */
    private static LoginControl mLoginControl = null;
    private static SystemService mSystemService = null;
    private static LoginService mLoginService = null;
    /**
     * Current manual login dialog; startFloatViewService dismisses it after a successful login,
     * and showLoginDialog reuses or replaces it.
     */
    private LoginDialog loginDialog = null;
    private static Handler mHandler;
    private Fragment prev;
    private boolean issavePsd = true;
    private boolean isautologin;


    /**
     * Refreshed at the start of each startFloatViewService call and used only to build the XXSDK
     * login payload.
     */
    private String mAgentId = null;
    private String mSiteId = null;
    private String mDeviceId = null;

    private LoginControl() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        LoginControl.mHandler = mHandler;
    }

    /**
     * 标准登录或者切换登录
     *
     * @param activity
     * @param account
     * @param password
     * @param savepsd
     */
    public void startFloatViewService(Activity activity, String account, String password, boolean savepsd) {
        // Read again on every successful login, so the payload reflects the current device and
        // channel settings.
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        mDeviceId = Util.getDeviceParams(activity);
        // Closes the spinner opened by initLoginKfInfo, if it is still showing, now that login has
        // succeeded.
        PelrovioLoadingDialog.cancelDialogForLoading();

        // The field keeps its reference after dismissal, so a later showLoginDialog takes its else
        // branch and looks the dialog up by tag.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Credentials are persisted only when both are non-empty; savepsd is passed through to
        // decide how the password is kept.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))
            LoginInfoUtils.addLoginInfoToSDCard(activity, account, password, savepsd);

        FloatView.getInstance().startFloatView(activity);

        // Welcome toast built from a custom layout and pinned to the top of the screen; the
        // greeting uses the account argument as given.
        View layout = LayoutInflater.from(activity).inflate(PelrovioUtils.addRInfo("layout", "pelrovio_dialog_swiaccountloading"), null);

        TextView message = (TextView) layout.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_loading_text"));
        message.setText("亲爱的" + account + ",欢迎回来");

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.show();

        // Stays 0 when the session carries no Sm_s block; otherwise it takes the Sm_s login mode
        // below.
        int loginMode = 0;
        // openid and sessionid come from the stored session rather than the account argument, so
        // the session must be set before this method runs.
        String loginToXinXinSdkStr = getXinxinLoginParam(PelrovioBaseInfo.gSessionObj.getUname(), PelrovioBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, "1");

        XXSDK.getInstance().onLoginResult(loginToXinXinSdkStr);

        PelrovioBaseInfo.isHaveAccountUpgrade = PelrovioBaseInfo.gSessionObj.getIsHaveAccountUpgrade();
        LoginReturn.Sm_s sm_s = PelrovioBaseInfo.gSessionObj.getSm_s();
        Log.i("pelrovio", "Sm_s:" + sm_s);
        // Both countdowns start on every successful login, including auto login and account
        // switches.
        AntiAddictionSystem.getDefault().startCountDown();
        AssistantUtil.getDefault().startCountDown();

        if (sm_s != null) {
            loginMode = sm_s.getLogin();
        }
        //未认证弹框
        if (loginMode > AntiAddictionSystem.NONEED && !"1".equals(PelrovioBaseInfo.gSessionObj.getFcm())) {
            AuthenticationTipsDialog authenticationTipsDialog = new AuthenticationTipsDialog();
            authenticationTipsDialog.setTips(0);

            if (loginMode == AntiAddictionSystem.VOLUNTARILY) {
                authenticationTipsDialog.setFocus(false);
            } else if (loginMode >= AntiAddictionSystem.FORCE) {
                authenticationTipsDialog.setFocus(true);
            }
            // Uses the global context rather than the activity argument; commitAllowingStateLoss
            // lets the commit go through even after the activity has saved its state.
            FragmentTransaction ft = ((Activity) PelrovioBaseInfo.gContext).getFragmentManager().beginTransaction();
            ft.add(authenticationTipsDialog, "XxAuthenticationTipsDialog");
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * @param openId
     * @param sessionId
     * @param uuid
     * @param agentId
     * @param site_id
     * @param loginType
     * @return
     */
    private String getXinxinLoginParam(String openId, String sessionId, String uuid, String agentId, String site_id, String loginType) {
        // JSONObject.put with a null value drops the key instead of storing null, so an absent
        // uuid simply leaves "uuid" out of the string. If put throws, the keys added up to that
        // point are still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("openid", openId);
            object.put("sessionid", sessionId);
            object.put("uuid", uuid);
            object.put("agent_id", agentId);
            object.put("site_id", site_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * On success it saves the auto-login flags and finishes through startFloatViewService; with
     * isInput it also opens RegisterQuickDialog with the same credentials. Anything thrown while
     * the request is built, such as a null password, is caught and printed, and no callback runs.
     */
    public void startAutoLogin(final Context context, final String account, final String password, String PHPSESSID, final boolean isInput) {
        try {
            // Makes sure the private key and UDID are in place before the first request.
            init(context);

            // A 32-character password is sent as type 2 and any other length as type 1; a
            // 10-character password gives type 1.
            int type = password.length() == 32 ? 2 : 1;

            PelrovioHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .addParams("phpsessid", PHPSESSID)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn sessionobj) {
                            PelrovioBaseInfo.gSessionObj = sessionobj;
                            // savepsd is written as true just before it is read on the next line,
                            // so startFloatViewService always receives true here.
                            SPUtils.put(PelrovioBaseInfo.gContext, "isautologin", true);
                            SPUtils.put(PelrovioBaseInfo.gContext, "savepsd", true);
                            startFloatViewService((Activity) PelrovioBaseInfo.gContext, account, password, (Boolean) SPUtils.get(PelrovioBaseInfo.gContext, "savepsd", true));
                            if (isInput) {
                                RegisterQuickDialog registQuickDialog = new RegisterQuickDialog(context, account, password);
                                FragmentTransaction ft = ((Activity) PelrovioBaseInfo.gContext).getFragmentManager().beginTransaction();
                                ft.add(registQuickDialog, "SignDialog");
                                ft.commitAllowingStateLoss();
                            }
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            // Closes the loading spinner before the error is routed, so the error
                            // UI is not shown behind it.
                            PelrovioLoadingDialog.cancelDialogForLoading();
                            LoginControl.getInstance().dealLoginFialEvent((Activity) PelrovioBaseInfo.gContext, code, errorMsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登入
     *
     * @param activity
     * @param isKICK_REGLOGIN
     * @param accountName
     */
    @SuppressLint("NewApi")
    public void login(final Activity activity, boolean isKICK_REGLOGIN, String accountName) {
        // Removes the float view and deep-link float before any login UI appears.
        FloatView.getInstance().onDestroyFloatView();
        PelrovioDeeplinkFloat.getInstance().hideLinkFloat();

        // Auto login needs the saved flag and both the stored account and password to be
        // non-empty; if any one is missing, the manual dialog path runs.
        if ((boolean) SPUtils.get(activity, "isautologin", false)
                && !TextUtils.isEmpty(PelrovioUtils.getStringKeyForValue(activity, "pelrovio_account"))
                && !TextUtils.isEmpty(PelrovioUtils.getStringKeyForValue(activity, "pelrovio_password"))) {
            initAutoLogin(activity);
        } else {
            initLoginKfInfo(activity);
        }
    }

    private void initLoginKfInfo(final Activity activity) {
        // The spinner stays up until startFloatViewService or a login error handler cancels it.
        PelrovioLoadingDialog.showDialogForLoading(activity, "加载中...", true);

        //获取客服信息
        PelrovioHttpUtils.getInstance().postBASE_URL()
                .addDo("kf")
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onNext(GetGameCssBean customer) {
                        // The dialog opens whether or not this request succeeds; on failure
                        // gCustomer keeps its earlier value.
                        PelrovioBaseInfo.gCustomer = customer;
                        showLoginDialog(activity);
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Log.e("login page get customer fail :" + errorMsg);
                        showLoginDialog(activity);

                    }
                });
    }

    private void showLoginDialog(Activity activity) {
        FloatView.getInstance().onDestroyFloatView();

        // On the first call the dialog is added through the global context's fragment manager.
        // After that it is looked up by tag: if it is not found, a new dialog is shown, and if it
        // is found, the existing one is dismissed. A call while the dialog is showing therefore
        // closes it.
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
            FragmentTransaction ft = ((Activity) PelrovioBaseInfo.gContext).getFragmentManager().beginTransaction();
            ft.add(loginDialog, "logindialog");
            ft.commitAllowingStateLoss();
        } else {
            prev = activity.getFragmentManager().findFragmentByTag("logindialog");
            if (prev == null && loginDialog != null) {
                loginDialog = new LoginDialog();
                loginDialog.show(activity.getFragmentManager(), "logindialog");
            } else if (loginDialog != null) {
                loginDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 自动登录，可切换账号
     *
     * @param activity
     */
    private void initAutoLogin(final Activity activity) {

        // The popup decides the path: timeOutLogin logs in with the stored credentials, and
        // swiAccount falls back to the manual dialog flow.
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        SwiAccountCallBack callBack = new SwiAccountCallBack() {

            @Override
            public void timeOutLogin() {
                final String uname = PelrovioUtils.getStringKeyForValue(activity, "pelrovio_account");
                final String psd = PelrovioUtils.getStringKeyForValue(activity, "pelrovio_password");
                // Same length rule as startAutoLogin; this request sends no phpsessid.
                int type = psd.length() == 32 ? 2 : 1;
                PelrovioHttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", uname)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn sessionobj) {
                                PelrovioBaseInfo.gSessionObj = sessionobj;
                                Log.i("onNext: ---------登陆成功之后---------------");
                                // Passes savepsd as true, so the stored credentials are written
                                // back after the login.
                                LoginControl.getInstance().startFloatViewService(activity, uname, psd, true);
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                PelrovioLoadingDialog.cancelDialogForLoading();
                                LoginControl.getInstance().dealLoginFialEvent(activity, code, errorMsg);
                            }
                        });
            }

            @Override
            @SuppressLint("NewApi")
            public void swiAccount() {
                initLoginKfInfo(activity);
            }

        };

        swiAccountLoadingPop.setTwSwiAccountCallBack(callBack);
        swiAccountLoadingPop.showPop();
    }

    /**
     * Returns -1 when the service call throws; otherwise it returns the service's own result.
     */
    public int startUploadInfo(String username, String psd) {
        int upload = -1;
        try {
            upload = mLoginService.uploadGameInfo(username, PelrovioBaseInfo.gAppId, psd);
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }

        Log.i("activity", "UploadInfo:" + upload);
        return upload;

    }

    public void init(Context context) {

        // Fetches the key only when the UDID or the private key is missing. If the fetch fails,
        // the UDID is still set, and the next call retries only while privateKey stays null.
        if (PelrovioApplicationContext.shareContext().UDID == null || PelrovioApplicationContext.shareContext().privateKey == null) {
            try {
                String priStr = mSystemService.getPrivateKey(PelrovioBaseInfo.gAppId);
                PelrovioApplicationContext.shareContext().constructPrivateKey(priStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PelrovioApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
        }
    }

    public void dealLoginFialEvent(Activity act, int code, String msg) {
        // Codes -1001 to -1003 open the anti-addiction tips dialog with the server message; every
        // other code is shown as a toast.
        switch (code) {
            //防沉迷相关错误码
            case -1003:
            case -1002:
            case -1001:
                AntiAddictionSystem.getDefault().showTipsDialog(msg, false, null);
                break;
            default:
                ToastUtils.toastShow(act, msg);
                break;
        }
    }
}
