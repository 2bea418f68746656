/*
 * Collects a real name and an ID card number and posts them to the server's setFcm action for the
 * current session user. A shared instance is created by getAuthenticationDialog and added to the
 * activity by showDialog. hideDialog dismisses it and clears the instance. On success the session
 * is marked verified, an AuthenticationEvent is posted, result 37 goes to XXSDK, the
 * anti-addiction countdown starts and the dialog closes. On failure only the server message is
 * toasted.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.AntiAddictionSystem;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CustomEditText;
import com.pelrovio.mobile.eventbus.AuthenticationEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared instance read by the static getter and by showDialog and hideDialog, whichever object
     * these are called on.
     */
    private static AuthenticationDialog mInstance;
    private CustomEditText xinxin_et_authentication;
    private CustomEditText xinxin_et_input_id;
    private Button xinxin_btn_submit;
    private ImageView xinxin_iv_close_dia;
    private boolean isFocus;//true:强制弹窗; false:个人弹窗;


    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_authentication";
    }

    public static AuthenticationDialog getAuthenticationDialog() {
        if (mInstance==null) {
            mInstance = new AuthenticationDialog();
        }
        return mInstance;
    }

    /**
     * Only a true flag is applied, so a false argument keeps the earlier value. Setting the flag
     * on a dialog already on screen does not change its view, because initView reads it only when
     * the view is built. A dialog already showing is not added a second time.
     */
    public void showDialog(boolean isFocus) {
        if (mInstance!=null && isFocus){
            mInstance.setFocus(isFocus);
        }
        if (mInstance != null && mInstance.getDialog() != null && mInstance.getDialog().isShowing()) {
            if (isFocus){
                mInstance.setFocus(isFocus);
            }
        } else {
            // PelrovioBaseInfo.gContext must be an Activity here. commitAllowingStateLoss lets the
            // dialog be added even after the activity has saved its state.
            Activity activity = (Activity) PelrovioBaseInfo.gContext;
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(mInstance, "AuthenticationDialog");
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * With the instance cleared, the next getAuthenticationDialog returns a new dialog whose
     * forced flag starts false.
     */
    public void hideDialog() {
        if (mInstance != null) {
            mInstance.dismissAllowingStateLoss();
            mInstance = null;
        }
    }


    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_et_authentication = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_et_authentication"));
        // Both fields are cleared each time the view is built, so a reopened dialog never shows
        // earlier input.
        xinxin_et_authentication.setText("");
        xinxin_et_input_id = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_et_input_id"));
        xinxin_et_input_id.setText("");
        xinxin_btn_submit = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        // In forced mode the close icon is hidden and back presses and outside touches are
        // ignored, so submitting is the only way out.
        if (isFocus){
            setCancelable(false);// 按返回键不消失
            getDialog().setCanceledOnTouchOutside(false);
            xinxin_iv_close_dia.setVisibility(View.GONE);
        }

        TwReportUtil.getInstantce().ods_sdk_step_log(350);//打开实名制弹框


    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {//关闭按钮
            dismiss();
        } else if (v == xinxin_btn_submit) {//提交按钮
            // An empty field shows its own hint as the toast and stops before any request is sent.
            if (TextUtils.isEmpty(xinxin_et_authentication.getText())) {
                Toast.makeText(getActivity(), xinxin_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_et_input_id.getText())) {
                Toast.makeText(getActivity(), xinxin_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            TwReportUtil.getInstantce().ods_sdk_step_log(360);//点击提交实名认证
            // The request sends the session user name, the user token as phpsessid, and the
            // trimmed ID and name, with a progress dialog shown on the attached activity.
            PelrovioHttpUtils.getInstance().postBASE_URL().addDo("setFcm").addParams("uname", PelrovioBaseInfo.gSessionObj.getUname()).isShowprogressDia(true, mContext)
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                    .addParams("idcard", xinxin_et_input_id.getText().toString().trim())
                    .addParams("truename", xinxin_et_authentication.getText().toString().trim())
                    .build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData data) {
                    // The session value is set to "1" before listeners are notified, so they see
                    // the user as already verified.
                    PelrovioBaseInfo.gSessionObj.setFcm("1");
                    Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                    AuthenticationEvent event = new AuthenticationEvent();
                    EventBus.getDefault().post(event);
                    XXSDK.getInstance().onResult(37, "fcm success");
                    //开启防沉迷系统
                    AntiAddictionSystem.getDefault().startCountDown();
                    //实名认证信息日志
                    TwReportUtil.getInstantce().ods_user_info_log(xinxin_et_input_id.getText().toString().trim(),xinxin_et_authentication.getText().toString().trim(),"");
                    // dismiss goes through BaseDialogFragment, which switches to a state-loss
                    // dismissal when the activity has already saved its state.
                    dismiss();

                }

                @Override
                protected void onError(int code, String message) {
                    // The dialog stays open on error so the user can correct the fields and submit
                    // again.
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }
}
