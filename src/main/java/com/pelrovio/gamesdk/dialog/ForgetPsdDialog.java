/*
 * Resets a forgotten password in two requests. "Get code" sends the name and phone and keeps the
 * session id returned with the SMS code. Submitting sends the name, phone, code and that session
 * id for checking. On success, SetPsdDialog opens with the name and session id, and this dialog
 * closes only when SetPsdDialog reports a successful change. The session id is the shared state,
 * so the code step must succeed before verification can carry it.
 */
package com.pelrovio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrovio.gamesdk.dialog.callback.ChangePsdCallBack;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.model.CommenHttpResult;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.gamesdk.widget.CustomEditText;
import com.pelrovio.report_tw.TwReportUtil;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These are the name, phone and SMS-code fields. Both requests read the name and phone fields
     * again when they are sent.
     */
    private CustomEditText xinxin_input_account;
    private CustomEditText xinxin_input_phone;
    private CustomEditText xinxin_et_input_code;
    private CountDownTimerButton xinxin_btn_get_code;
    private Button xinxin_btn_bind_phone;
    private ImageView xinxin_iv_close_dia;

    @Override
    public void initView(View view) {
        xinxin_input_account = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_input_account"));
        xinxin_input_phone = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_input_phone"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_et_input_code"));

        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);

        xinxin_btn_bind_phone = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_forget_psd";
    }

    @Override
    public void onClick(View view) {
        // Requesting a code needs only the name and phone. The checks test the raw text, while the
        // values sent are trimmed.
        if (xinxin_btn_get_code == view) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(xinxin_input_account.getText().toString().trim(), xinxin_input_phone.getText().toString().trim());
        }

        // Submitting needs all three fields. Step 120 is recorded only after they pass, right
        // before verification.
        if (xinxin_btn_bind_phone == view) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            TwReportUtil.getInstantce().ods_sdk_step_log(120);
            toChangePsd();
        }
        if(view==xinxin_iv_close_dia){
            dismiss();
        }
    }

    private void toChangePsd() {
        // Verification sends "getpwd_mobile_check" with the trimmed inputs and the session id
        // saved by toGetCode, and shows a progress dialog. If no code request has succeeded yet,
        // sessionid is still null here.
        PelrovioHttpUtils.getInstance().postBASE_URL().
                addDo("getpwd_mobile_check").
                addParams("uname", xinxin_input_account.getText().toString().trim()).
                addParams("code", xinxin_et_input_code.getText().toString().trim()).
                addParams("phone", xinxin_input_phone.getText().toString().trim()).
                addParams("phpsessid", sessionid).
                isShowprogressDia(true, mContext).build().
                execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Success only opens the next dialog. This dialog stays open underneath
                        // until the callback below fires.
                        actChangePsd();
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        // A failure to show the toast is caught and printed, so the error callback
                        // does not throw.
                        try {
                            Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void actChangePsd() {
        // SetPsdDialog receives the trimmed name and the verified session id. Its success callback
        // closes this dialog, and this dialog does not close SetPsdDialog.
        new SetPsdDialog(xinxin_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        }).show(getFragmentManager(), "xxSetPsdDialog");
    }

    /**
     * This is written only in toGetCode's success path, so each successful code request replaces
     * the previous value.
     */
    private String sessionid;

    private void toGetCode(String uname, String phone) {
        // The code request sends no session id; the reply supplies one. The progress dialog shows
        // its own message while the request runs.
        PelrovioHttpUtils.getInstance().postBASE_URL().
                addDo("getpwd_mobile_code").
                addParams("uname", uname).
                addParams("phone", phone).
                isShowprogressDia(true, mContext, "正在获取验证码...").build().
                execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onError(int errorCode, String message) {
                        // getActivity() returns null once the dialog is closed or detached.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(CommenHttpResult result) {
                        // This callback uses the same detached-dialog guard, so nothing is stored
                        // and no timer starts once the dialog is gone.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after a successful send, so a failed request
                        // can be retried at once. The session id from this reply is what
                        // toChangePsd later sends.
                        xinxin_btn_get_code.startTimer();
                        sessionid = result.getSessionid();
                    }
                });
    }
}
