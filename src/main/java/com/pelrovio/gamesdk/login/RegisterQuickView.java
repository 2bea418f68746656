/*
 * A quick-registration panel that, as soon as it is built, requests a server-generated user name
 * and password from get_reg_user and fills both fields with them. The refresh icon repeats that
 * request. The register button checks the fields and the agreement box before posting reg. On
 * success it hands the trimmed credentials and session id to ControlCenter and logs whether the
 * generated password was kept. The phone and account links forward to the callback, and the
 * agreement text opens the agreement page in a web activity.
 */
package com.pelrovio.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovio.gamesdk.ControlCenter;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.login.inter.IClickCallback;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.FastRegResult;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 快速注册登录界面
 */

public class RegisterQuickView extends FrameLayout implements View.OnClickListener {
    private LinearLayout mXinxin_phone_login;
    private LinearLayout mXinxin_account_login;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    private CheckBox xinxin_cb_register_agreement;
    private View mView;
    private IClickCallback mIClickCallback;
    private TextView tvAgreement;
    private Activity mActivity;
    /**
     * Holds the most recently fetched generated password, which initRegister compares with the
     * submitted password to choose the registration type.
     */
    private String randomPsd = "";

    public RegisterQuickView(Activity context, IClickCallback iClickCallback) {
        super(context);
        mActivity = context;
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_register_quick"), this);
        mIClickCallback = iClickCallback;
        initView();
        initData();
    }

    /**
     * This constructor inflates without attaching the layout and sets no callback, yet it still
     * starts the account request.
     */
    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_register_quick"), null);
        mActivity = context;
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 进入界面请求接口获取 默认登录
     */

    private void initData() {
        // Logs step 50 each time an account is fetched, including each refresh.
        TwReportUtil.getInstantce().ods_sdk_step_log(50);
        PelrovioLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        // The request sends the global app id, fixed values for cplaceid, server_id and reg_type,
        // and an empty adid.
        PelrovioHttpUtils.getInstance().postBASE_URL().addDo("get_reg_user").addParams("cplaceid", "cplaceid").addParams("appid", PelrovioBaseInfo.gAppId).addParams("adid", "").addParams("server_id", "1").addParams("reg_type", "1").build().
                execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        PelrovioLoadingDialog.cancelDialogForLoading();
                        Log.i("pelrovio", "get_reg_user: " + result.getUname());
                        mEtaccount_login_account.setText(result.getUname());
                        mEtAccountLoginPassword.setText(result.getPwd());
                        // The generated password is kept apart from the field, because the user
                        // may edit the field before registering.
                        randomPsd = result.getPwd();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // On failure the fields and randomPsd keep their previous values; on the
                        // first load they stay empty, so registration is refused until a fetch
                        // succeeds.
                        PelrovioLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, msg);

                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mEtaccount_login_account = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_password"));
        tvAgreement = (TextView) mView.findViewById(PelrovioUtils.addRInfo("id", "tvAgreement"));
        mBtnAccountLoginRe = (Button) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();
            }
        });

        tvAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String domain = BaseService.doMainMap.get("hnjinhuan");
                Log.i("hyz","domain:"+domain);
                // A non-empty domain from the service's domain map replaces the default host in
                // the agreement link; otherwise the fixed link is opened.
                String url = !TextUtils.isEmpty(domain)?
                        "https://image.gamesdk.example/html/user_agreement.html".replace("gamesdk.example", domain):
                        "https://image.gamesdk.example/html/user_agreement.html";
                mActivity.startActivity(new Intent(mActivity, PelrovioCommonWebActivity.class).putExtra("url", url));
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(PelrovioUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh overwrites both fields and randomPsd, discarding any edits the user
                // made.
                initData();  //刷新一个账号
            }
        });
        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_cb_register_agreement"));

        mXinxin_phone_login = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_phone_login"));
        mXinxin_account_login = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_login"));
        mXinxin_phone_login.setOnClickListener(this);
        mXinxin_account_login.setOnClickListener(this);
        TwReportUtil.getInstantce().ods_sdk_step_log(20);
    }

    /**
     * 注册
     */
    protected void initRegister() {
        // The checks run in order and stop at the first failure, so only one toast appears: first
        // the account, then the password, then the agreement box.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
        } else if (!xinxin_cb_register_agreement.isChecked()) {
            ToastUtils.toastShow(mActivity, "请先同意协议");
        } else {
            TwReportUtil.getInstantce().ods_sdk_step_log(60);
            // The trimmed values are sent, and the request's own progress dialog is shown while it
            // runs.
            PelrovioHttpUtils.getInstance().postBASE_URL().addDo("reg").
                    addParams("uname", mEtaccount_login_account.getText().toString().trim()).
                    addParams("pwd", mEtAccountLoginPassword.getText().toString().trim()).
                    addParams("cplaceid", "").addParams("adid", "").addParams("server_id", "1").addParams("reg_type", "1").
                    isShowprogressDia(true, mActivity).
                    build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    // Reports the success before handing off, so the report does not depend on
                    // what registerSuccess does next.
                    LogReportUtils.getDefault().onRegisterSuccReport(lr);
                    // The login that follows uses the trimmed values that were registered.
                    ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(), mEtAccountLoginPassword.getText().toString().trim(), lr.getSessionid(), true);
                    // The type is 2 when the submitted password equals the fetched one and 1 when
                    // the user changed it. For example, a fetched "a1b2" submitted unchanged logs
                    // "2", and "a1b2x" logs "1".
                    int isRandom = 2;
                    if (randomPsd.equals(mEtAccountLoginPassword.getText().toString().trim())) {
                        isRandom = 2;
                    } else {
                        isRandom = 1;
                    }
                    TwReportUtil.getInstantce().ods_uid_reg_log(isRandom + "", lr.getUname(), lr.getUid());
                }

                @Override
                protected void onError(int code, String msg) {
                    // Failures show the server message and send an error report; the fields keep
                    // their values, so the user can retry.
                    ToastUtils.toastShow(getContext(), msg);
                    LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
                }
            });
        }
    }

    // 点击事件回调
    @Override
    public void onClick(View v) {
        // Step 70 is logged only when switching to phone login; the switch to account login logs
        // no step.
        if (v == mXinxin_phone_login) {
            TwReportUtil.getInstantce().ods_sdk_step_log(70);
            mIClickCallback.onClickPhoneLogin();
        } else if (v == mXinxin_account_login) {
            mIClickCallback.onClickAcountLogin();
        }
    }


}
