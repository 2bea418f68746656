/*
 * A phone-number login panel that works in two steps. Tapping the code button posts the typed
 * number to get_login_phone_code, and on success it starts the button's countdown and keeps the
 * returned result. Tapping login then posts that result's session id together with the typed code
 * to check_login_phone_code, so a code request must have succeeded first. A successful login
 * replaces the global session object and starts the floating view service. The register and
 * account-login links only forward to the callback given at construction.
 */
package com.pelrovio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrovio.gamesdk.LoginControl;
import com.pelrovio.gamesdk.login.inter.IClickCallback;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.CommenHttpResult;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 手机号登陆
 */

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private View mView;
    private IClickCallback mIClickCallback;
    private EditText mET_PhoneNumInput;//手机号码输入框,
    private EditText mET_VerificationCodeInput;//验证码
    private CountDownTimerButton mBtn_GetVerificationCode;//获取验证码
    private Button mBtn_LoginByPhoneNum;//手机快速登录
    private LinearLayout mXinxin_account_register;
    private LinearLayout mXinxin_account_alreadyhave;//账号登录
    private CommenHttpResult mResult;
    private Activity mActivity;

    /**
     * This constructor inflates the layout without attaching it to this view, and it never calls
     * initView or sets a callback, so its widgets and listeners stay unset.
     */
    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_login_phonenum"), null);
    }

    public LoginByPhoneNunView(Context context, IClickCallback iClickCallback) {
        super(context);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        // Passing this as the root attaches the layout, and inflate then returns the root, so
        // mView is this view and findViewById searches the attached children.
        mView = inflate(context, PelrovioUtils.addRInfo("layout", "pelrovio_login_phonenum"), this);
        mIClickCallback = iClickCallback;
        initView();
    }

    /**
     * The widget lookups must run after inflation, because the fields stay null until then and
     * onClick compares clicked views against them.
     */
    private void initView() {
        mET_PhoneNumInput = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);

        mXinxin_account_register = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_register"));
        mXinxin_account_alreadyhave = (LinearLayout) mView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_account_alreadyhave"));
        mXinxin_account_register.setOnClickListener(this);
        mXinxin_account_alreadyhave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches compare object references, so only the exact views bound in initView are
        // matched.
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            TwReportUtil.getInstantce().ods_sdk_step_log(90);
            doPhoneLogin();
        } else if (v == mXinxin_account_register) {
            mIClickCallback.onClickRegister();
        } else if (v == mXinxin_account_alreadyhave) {
            TwReportUtil.getInstantce().ods_sdk_step_log(100);
            mIClickCallback.onClickAcountLogin();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Logs step 80 before any network call, so the step is recorded even if the request fails.
        TwReportUtil.getInstantce().ods_sdk_step_log(80);
        PelrovioLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        // The number is sent exactly as typed, with no local check, so an empty or malformed
        // number is left for the server to reject through onError.
        PelrovioHttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone", mET_PhoneNumInput.getText().toString()).build().
                execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult result) {
                        mBtn_GetVerificationCode.startTimer();//开始计时
                        // The result is stored only on success; a later failed request keeps the
                        // earlier result, and doPhoneLogin still sends that result's session id.
                        mResult = result;
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // A failed request only shows the server's message; the countdown does not
                        // start, so the user can ask again at once.
                        ToastUtils.toastShow(mActivity, msg);
                    }
                });
    }

    /**
     * 手机快速登录
     */
    private void doPhoneLogin() {
        // A null result means no code request has succeeded since this view was built, so the
        // login request is not sent.
        if (mResult != null) {
            PelrovioLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            // The session id from the code request ties this check to that earlier request, and
            // the code is sent untrimmed as typed.
            PelrovioHttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").
                    addParams("phpsessid", mResult.getSessionid()).addParams("code", mET_VerificationCodeInput.getText().toString()).build().
                    execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            // The global session is set before the floating view service starts,
                            // so code that runs afterwards reads the new login.
                            PelrovioBaseInfo.gSessionObj = gSessionObj;
                            // This casts PelrovioBaseInfo.gContext, not mActivity, so gContext must
                            // hold an Activity here.
                            LoginControl.getInstance().startFloatViewService((Activity) PelrovioBaseInfo.gContext, gSessionObj.getUname(), gSessionObj.getP(), true);
                            LogReportUtils.getDefault().onLoginReport(gSessionObj);
                            // Only an account that the server marks as new, with isNew equal to 1,
                            // sends the extra registration log, with type "3".
                            if (gSessionObj.getIsNew() == 1) {
                                TwReportUtil.getInstantce().ods_uid_reg_log("3", gSessionObj.getUname(), gSessionObj.getUid());
                            }
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            // Every failure code goes to the shared login-failure handler, which
                            // receives the error code and message.
                            LoginControl.getInstance().dealLoginFialEvent(mActivity, code, msg);
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }

    }
}
