/*
 * Last step of password recovery. The user types the new password twice; onClick checks that both
 * fields are filled and match after trimming, then toSetPsd posts action getpwd_mobile_setpwd with
 * the user name, the new password and the session id from the earlier step. On success it reports
 * through ChangePsdCallBack and dismisses; on failure it shows the server message and stays open
 * for another try. State arrives through the constructor, which is why the ValidFragment lint is
 * suppressed.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrovio.gamesdk.dialog.callback.ChangePsdCallBack;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CustomEditText;

/**
 * 找回密码第三步：设置新密码。sessionid 是 getpwd_mobile_code 返回的会话，随新密码一起提交；
 * 成功后通知 ForgetPsdDialog 关闭。
 */
@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText xinxin_input_newpsd;
    private CustomEditText xinxin_input_newpsd_again;
    private Button xinxin_btn_set_psd;
    private ImageView xinxin_iv_close_dia;

    private String uname;
    private String sessionid;
    /**
     * Invoked only after the server reports success.
     */
    private ChangePsdCallBack changePsdCallBack;

    public SetPsdDialog(String uname, String sessionid, ChangePsdCallBack changePsdCallBack) {
        super();
        this.uname = uname;
        this.sessionid = sessionid;
        this.changePsdCallBack = changePsdCallBack;
    }

    @Override
    public void initView(View view) {
        xinxin_input_newpsd = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_input_newpsd"));
        xinxin_input_newpsd_again = (CustomEditText) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_input_newpsd_again"));

        xinxin_btn_set_psd = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_set_psd"));
        xinxin_btn_set_psd.setOnClickListener(this);

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_set_psd";
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_set_psd) {
            // The empty checks come first and show each field's own hint as the prompt, so the
            // user sees which field is missing.
            if (TextUtils.isEmpty(xinxin_input_newpsd.getText())) {
                Toast.makeText(getActivity(), xinxin_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_newpsd_again.getText())) {
                Toast.makeText(getActivity(), xinxin_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed before they are compared and sent, so "abc " and "abc" count
            // as equal and "abc" is what gets posted.
            String newpwd = xinxin_input_newpsd.getText().toString().trim();
            if (!newpwd.equals(xinxin_input_newpsd_again.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toSetPsd(newpwd);
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }

    private void toSetPsd(String newpwd) {
        // mContext comes from the base dialog class. The loading dialog stays up while the request
        // runs and closes before onNext or onError is called.
        PelrovioHttpUtils.getInstance().postBASE_URL().
                addDo("getpwd_mobile_setpwd").
                addParams("uname", uname).
                addParams("pwd", newpwd).
                addParams("phpsessid", sessionid).
                isShowprogressDia(true, mContext, "正在设置密码...").build().
                execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // The toast comes first, then the callback, then dismiss.
                        Toast.makeText(getActivity(), "密码设置成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
                        changePsdCallBack.changePsdSucceed();
                        dismiss();
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        // message is the server's msg for any ret other than 1, or a local network
                        // or parse text sent with code -100.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
