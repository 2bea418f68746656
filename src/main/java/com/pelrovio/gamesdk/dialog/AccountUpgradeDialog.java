/*
 * Upgrade form that turns the current account into a named account with a password, confirmed by
 * an SMS code. doGetCode requests a code and starts the button countdown when the server accepts.
 * Submitting calls setAccountUpgrade; on success it swaps the stored login entry, clears the
 * upgrade flag, renames the session and posts AccountUpgradeEvent for AccountDialog. loginInBack
 * then logs in again with the new credentials and stores the returned session, and getLoginResult
 * hands a JSON login payload to the game. Back presses and outside taps cannot close the form; in
 * this code it closes only through the close button or the re-login callbacks.
 */
package com.pelrovio.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.model.UpdaMobileCode;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.mobile.eventbus.AccountUpgradeEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

import org.json.JSONObject;

/**
 * 该类是做账号升级的弹窗
 */
public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText xinxin_account_input_account;
    private EditText xinxin_et_ungraccount_password;
    private EditText xinxin_verificationcode_input;
    private ImageView xinxin_iv_close_dia;
    private Button xinxin_btn_upgrade_account;
    private CountDownTimerButton xinxin_btn_getverificationcode;
    private CheckBox xinxin_cb_upgrade_hide_show; // 账号升级密码的显示/隐藏

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_account_input_account = (EditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_input_account"));
        xinxin_et_ungraccount_password = (EditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_et_ungraccount_password"));
        xinxin_verificationcode_input = (EditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_verificationcode_input"));
        xinxin_btn_getverificationcode = (CountDownTimerButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_getverificationcode"));
        xinxin_btn_getverificationcode.setOnClickListener(this);
        xinxin_btn_upgrade_account = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);

        xinxin_cb_upgrade_hide_show = (CheckBox) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_cb_upgrade_hide_show"));
        xinxin_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When checked, the password shows as plain text; when unchecked, it is masked
                // again.
                if (isChecked) {
                    xinxin_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    xinxin_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                xinxin_et_ungraccount_password.setSelection(xinxin_et_ungraccount_password.length());
            }
        });

        // With this set, a back press or a tap outside the form does not close it during the
        // upgrade flow.
        setCancelable(false);
        // 打log开启拦截弹窗
        TwReportUtil.getInstantce().ods_sdk_step_log(230);
    }

    private void setAccountUpgrade(final String uname, final String pwd, String phoneCode) {
        // Returns early when the 300 ms double-click check fires, so a quick second tap does not
        // send a second accountUp request.
        if (Util.isFastDoubleClick(300L)) {
            return;
        }
        // Sends the new name, the password and the SMS code with type "2", together with the
        // current session token and uid; the builder shows a progress dialog while the request
        // runs.
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, mContext, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("phone_code", phoneCode)
                .addParams("uid", PelrovioBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        // On failure only a toast appears; the form stays open so the user can
                        // correct the input and resubmit.
                        ToastUtils.toastShow(mContext, msg);
                    }

                    // Order matters here: the old name is read from gSessionObj and deleted before
                    // setUname overwrites it, and the flag and name are updated before the event
                    // is posted, so AccountDialog's handler sees the new state.
                    @Override
                    protected void onNext(BaseData baseData) {
                        // 删除升级前的账号数据
                        LoginInfoUtils.delAccountFormSDCard(PelrovioBaseInfo.gSessionObj.getUname());
                        // 把账号升级以后的数据存到本地，自动填充
                        LoginInfoUtils.addLoginInfoToSDCard(mContext, uname, pwd, true);
                        PelrovioBaseInfo.isHaveAccountUpgrade = 0;
                        // 把升级之后界面设置升级之后的值，更新显示
                        PelrovioBaseInfo.gSessionObj.setUname(uname);
                        // 发通知刷新帐号中心页面的显示
                        AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                        EventBus.getDefault().post(accountUpgradeEvent);

                        // 账号升级以后，重新登录一次
                        loginInBack(uname,pwd);
                    }
                });
    }

    protected void loginInBack(final String uname, final String pwd) {
        // The type is sent as the text "1" or "2"; for example, an 8-character password keeps type
        // 1.
        int type = 1;
        if (pwd.length() == 32) {
            type = 2; // 密码长度为32时用type 2登录
        }
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("type", type + "")
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn gSessionObj) {
                        // The returned object replaces the whole session, including the name set
                        // in setAccountUpgrade, before getLoginResult reads uname and sessionid
                        // from it.
                        ToastUtils.toastShow(mContext, "账号升级成功");
                        // 存储登录返回的会话信息
                        PelrovioBaseInfo.gSessionObj = gSessionObj;
                        dismiss();

                        // 把数据返回给游戏方
                        getLoginResult(uname, pwd);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // A failed re-login still closes the form, even though the upgrade already
                        // succeeded, and no login result reaches the game on this path.
                        dismiss();
                    }
                });
    }

    protected void getLoginResult(String uname, String pwd) {
        // 第一，注册获取token的回调
        XXSDK.getInstance().setGetToketResultCallBack(new XXSDK.GetToketResultCallBack() {
            @Override
            public void getTokenResult(boolean result) {
                // Only a failed token result reports code 8 for the account switch; a successful
                // result reports nothing here.
                if (!result) {
                    XXSDK.getInstance().onResult(8, "账号升级,切换登录");
                }
            }
        });

        // Reads from the session stored by loginInBack, so openid is the account name the server
        // returned for the upgraded account.
        String openid = PelrovioBaseInfo.gSessionObj.getUname();
        String sessionid = PelrovioBaseInfo.gSessionObj.getSessionid();
        // platflag is always "1" here; the device, agent and site values come from helper lookups
        // using mContext.
        String JsonData = getXinxinLoginParam(openid, sessionid, Util.getDeviceParams(mContext), CommonFunctionUtils.getAgentId(mContext), CommonFunctionUtils.getSiteId(mContext), "1");
        // 第二，返回游戏登录信息
        XXSDK.getInstance().onLoginResult(JsonData);
    }


    private String getXinxinLoginParam(String openid, String sessionid, String uuid, String agentId, String siteId, String platFlag) {
        JSONObject object = new JSONObject();
        // If a put throws, the exception is only printed, and the keys added before it still
        // appear in the returned string.
        try {
            object.put("openid", openid);
            object.put("sessionid", sessionid);
            object.put("uuid", uuid);
            object.put("agent_id", agentId);
            object.put("site_id", siteId);
            object.put("platflag", platFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }



    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_upgrade_account) {
            // The checks run in the order account, password, code, and the first empty field stops
            // submission with its own toast; whitespace-only input passes these checks but is sent
            // as an empty string after trim.
            if (TextUtils.isEmpty(xinxin_account_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }

            if (TextUtils.isEmpty(xinxin_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }

            if (TextUtils.isEmpty(xinxin_verificationcode_input.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机验证码");
                return;
            }
            // 点击确定升级的时候，要去请求网络，而且需要回调网络返回的结果
            TwReportUtil.getInstantce().ods_sdk_step_log(250);
            setAccountUpgrade(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim(), xinxin_verificationcode_input.getText().toString().trim());

        } else if (view == xinxin_btn_getverificationcode) {
            // Shares the 300 ms double-click guard; the entered account and password are sent as
            // they are, even when empty.
            if (Util.isFastDoubleClick(300L)) {
                return;
            }
            // 获取验证码的按钮
            TwReportUtil.getInstantce().ods_sdk_step_log(240);

            doGetCode(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim());

        } else if (xinxin_iv_close_dia == view) {
            // 点击关闭按钮时关闭弹窗
            dismiss();
        }

    }

    private void doGetCode(String uname, String pwd) {
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, mContext, "正在获取验证码")
                .addDo("accountUpCode")
                .addParams("log", "14")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", PelrovioBaseInfo.gSessionObj.getUid())
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new Callback<UpdaMobileCode>(UpdaMobileCode.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    @Override
                    protected void onNext(UpdaMobileCode updaMobileCode) {
                        // The countdown starts only after the server accepts the request, so after
                        // a failed request the button can be pressed again at once.
                        xinxin_btn_getverificationcode.startTimer();
                    }

                });
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_account_upgrade";
    }
}
