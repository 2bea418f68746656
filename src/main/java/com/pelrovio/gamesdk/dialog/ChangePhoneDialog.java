/*
 * Dialog fragment for the first half of changing a bound phone: it checks a code sent to the
 * currently bound number, then hands over to BindingPhoneDialog for the new number. The get-code
 * button asks release_phone_code to send a code to the phone stored in
 * PelrovioBaseInfo.gSessionObj. The next button submits the typed code with that same stored phone
 * to verify_release_phone. Every request also carries the session user name and the token as
 * phpsessid. Failures only show the server's message as a toast and leave the dialog open.
 */
package com.pelrovio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.net.utilss.StringHelper;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.gamesdk.widget.CustomEditText;

/**
 * 修改手机号码信息弹框
 */
public class ChangePhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView pelrovio_iv_close_dia;
    private TextView pelrovio_tv_old_phone;
    private CountDownTimerButton pelrovio_btn_get_code;
    private CustomEditText pelrovio_et_input_code;
    private Button pelrovio_bt_next;

    @Override
    public void initView(View view) {
        pelrovio_bt_next = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_bt_changephone_next"));
        pelrovio_bt_next.setOnClickListener(this);
        pelrovio_btn_get_code = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_btn_get_code"));
        pelrovio_btn_get_code.setOnClickListener(this);
        pelrovio_tv_old_phone = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_old_phone"));
        // The masked old number is shown only when the bind flag equals "1" and the stored phone
        // is non-empty; otherwise the view keeps its layout text. The null check comes first so
        // equals is never called on null.
        if(PelrovioBaseInfo.gSessionObj.getBindPhone()!=null && PelrovioBaseInfo.gSessionObj.getBindPhone().equals("1") && !TextUtils.isEmpty(PelrovioBaseInfo.gSessionObj.getPhone())){
            pelrovio_tv_old_phone.setText(StringHelper.phoneToSc(""+PelrovioBaseInfo.gSessionObj.getPhone()));
        }
        pelrovio_iv_close_dia = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        pelrovio_iv_close_dia.setOnClickListener(this);
        pelrovio_et_input_code = view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_et_input_code"));
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_change_phone";
    }

    @Override
    public void onClick(View view) {
        if (view == pelrovio_iv_close_dia) {
            dismiss();
        } else if (view == pelrovio_btn_get_code) {
            // This toast appears before the request is sent, whatever its outcome. No input is
            // validated here because the phone comes from the session, not from a field.
            ToastUtils.toastShow(getActivity(),"获取手机验证码");
            getPhoneCode();
        } else if (view == pelrovio_bt_next) {
            // Trimming first means a code made only of spaces counts as empty.
            if (TextUtils.isEmpty(pelrovio_et_input_code.getText().toString().trim())) {
                Toast.makeText(getActivity(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            checkPhoneCode(pelrovio_et_input_code.getText().toString().trim());
        }
    }

    /**
     * 获取需要换绑的手机号码的验证码
     */
    private void getPhoneCode() {
        PelrovioHttpUtils.getInstance().postBASE_URL()
                .addDo("release_phone_code")
                .addParams("uname",PelrovioBaseInfo.gSessionObj.getUname())
                .addParams("phone",PelrovioBaseInfo.gSessionObj.getPhone())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(BaseData data) {
                Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
                // The countdown starts only after the server accepts the code request.
                pelrovio_btn_get_code.startTimer();
            }
        });
    }

    /**
     * 检查验证码是否正确
     */
    private void checkPhoneCode(String phoneCode) {
        PelrovioHttpUtils.getInstance().postBASE_URL().addDo("verify_release_phone")
                .addParams("uname",PelrovioBaseInfo.gSessionObj.getUname())
                .addParams("phone",PelrovioBaseInfo.gSessionObj.getPhone())
                .addParams("code",phoneCode)
                .isShowprogressDia(true, mContext, "正在验证中...")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(BaseData data) {

                // The next dialog is shown through this dialog's fragment manager before this
                // dialog dismisses itself, so the user moves straight from one step to the next.
                // Its title tells BindingPhoneDialog it is being used to change a binding.
                BindingPhoneDialog dialog= new BindingPhoneDialog("修改绑定");
                dialog.show(ChangePhoneDialog.this.getFragmentManager(), "xxBindingPhoneDialog");
                dismiss();
            }
        });
    }
}
