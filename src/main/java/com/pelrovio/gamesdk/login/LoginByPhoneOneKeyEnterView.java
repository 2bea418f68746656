/*
 * A one-tap login that works by SMS. When a SIM card is readable, it sends a generated token to a
 * fixed number and then polls reg_msg with that token, waiting two seconds between requests. The
 * token in mMsg and the retry counter mCheckMsgStute are shared between the send step and the
 * polling callbacks. A successful poll replaces the global session and starts the floating view
 * service. When the retries are used up, the loading dialog is closed and a LoginEvent is posted
 * on the event bus.
 */
package com.pelrovio.gamesdk.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrovio.gamesdk.LoginControl;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.mobile.eventbus.LoginEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号登录
 */

public class LoginByPhoneOneKeyEnterView extends FrameLayout {
    private View mView;
    private LinearLayout mIV_OneKeyEnter;

    private SmsManager mManager;
    private String mNet_num;
    private String mMsg;
    private PendingIntent mIntent;

    private Activity mActivity;
    private PelrovioLoadingDialog xxLoadingDialog;

    public LoginByPhoneOneKeyEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity, because later steps use it to get system services, send
        // the SMS and show dialogs.
        mActivity = (Activity) context;
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_login_onekeyenter"), this);
        initView();
    }

    public LoginByPhoneOneKeyEnterView(Context context) {
        super(context);
        mActivity = (Activity) context;
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_login_onekeyenter"), this);
        initView();
    }

    private void initView() {
        mIV_OneKeyEnter = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_entermoment"));
        mIV_OneKeyEnter.setOnClickListener(new OnClickListener() {//一键进入
            @Override
            public void onClick(View v) {
                // Without a readable SIM card, no SMS is sent and no polling starts; the user only
                // sees a toast.
                if (CommonFunctionUtils.readSIMCard(mActivity))
                    sendMSG();
                else ToastUtils.toastShow(mActivity, "您的手机没有可用的SIM卡");
            }
        });
    }

    /**
     * Polling starts, with a fresh retry count, only when sendMsg sent a token.
     */
    private void sendMSG() {
        mMsg = null;
        sendMsg();
        if (mMsg != null) {
            mCheckMsgStute = 0;
            checkMsgStute();
        }
    }


    /**
     * 一键登录发送短信
     */
    public void sendMsg() {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);//取得相关系统服务
        // A null subscriber id leaves mMsg null, so sendMSG skips polling.
        String subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId != null) {
            mNet_num = "106900000000";
            // Both operands are numeric, so this adds them before converting the sum to text. For
            // example, 1000 + 42 gives "1042" and not "100042". nextInt(99999) adds a value from 0
            // to 99998.
            mMsg = System.currentTimeMillis() + new SecureRandom().nextInt(99999) + "";
            // This sent-broadcast intent is empty, with request code 0 and flags 0, and no
            // delivery intent is passed below.
            mIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(), 0);
            mManager = SmsManager.getDefault();
            mManager.sendTextMessage(mNet_num, null, mMsg, mIntent, null);
        } else {
            Log.i("pelrovio", "运营商代码:无");
        }
    }

    public final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 10000;

    // 查询短信登录结果的重试次数
    private int mCheckMsgStute = 0;

    /**
     * Each call replaces the loading dialog and schedules a single request after 2000 ms, so every
     * retry waits another two seconds.
     */
    private void checkMsgStute() {
        PelrovioLoadingDialog.cancelDialogForLoading();
        PelrovioLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        // Each attempt gets its own Timer, which is cancelled inside its task once the request has
        // been issued, so its thread ends after that one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PelrovioHttpUtils.getInstance().postBASE_URL().addDo("reg_msg").addParams("msg", mMsg).build().
                        execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn gSessionObj) {
                                PelrovioLoadingDialog.cancelDialogForLoading();
                                // As with the other login paths, the global session is stored
                                // before the floating view service starts.
                                PelrovioBaseInfo.gSessionObj = gSessionObj;
                                LoginControl.getInstance().startFloatViewService((Activity) PelrovioBaseInfo.gContext, gSessionObj.getUname(), gSessionObj.getP(), true);
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                // Only code -1 is retried. The counter goes 0→1→…→5, so polls made
                                // at counts 0 to 4 each schedule another one. A -1 at count 5
                                // gives up, for six requests in all, about twelve seconds.
                                if (code == -1) {
                                    if (mCheckMsgStute <= 4) {
                                        //还没收到短信，继续重试
                                        Log.i("pelrovio", "mCheckMsgStute : " + mCheckMsgStute);
                                        mCheckMsgStute++;
                                        checkMsgStute();
                                    } else {
                                        PelrovioLoadingDialog.cancelDialogForLoading();
                                        // The counter is reset when the retries give up, so a
                                        // later tap starts from zero, as sendMSG also ensures.
                                        mCheckMsgStute = 0;//清空
                                        // Posts a LoginEvent with an empty string and the value 2,
                                        // which tells listeners on the event bus that the SMS
                                        // login did not complete.
                                        LoginEvent loginEvent = new LoginEvent("", 2);
                                        EventBus.getDefault().post(loginEvent);
                                    }
                                } else {
                                    // Any other error code stops polling and goes to the shared
                                    // login-failure handler.
                                    LoginControl.getInstance().dealLoginFialEvent(mActivity, code, msg);
                                }
                            }
                        });
                timer.cancel();
            }
        }, 2000);
    }
}
