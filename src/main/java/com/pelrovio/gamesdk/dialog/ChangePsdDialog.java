/*
 * Dialog fragment that changes the account password. On submit it checks the three password
 * fields, blocks quick repeat clicks, and sends the session user name, the old and new passwords
 * and the token to the server's password action. On success it rewrites the saved login for the
 * session user with the new password and closes. On failure it shows the server's error text.
 * Opening the dialog and submitting log steps 280 and 290 through TwReportUtil.
 */
package com.pelrovio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.gamesdk.widget.CustomEditText;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 修改密码弹框
 */
public class ChangePsdDialog extends BaseDialogFragment implements android.view.View.OnClickListener {
    private CustomEditText xinxin_old_psd;
    private CustomEditText xinxin_new_psd;
    private CustomEditText xinxin_again_new_psd;
    private ImageView xinxin_iv_close_dia;
    private Button xinxin_btn_login_account;

    @Override
    public void initView(View view) {
        xinxin_old_psd = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_old_psd"));
        xinxin_new_psd = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_new_psd"));
        xinxin_again_new_psd = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_again_new_psd"));
        xinxin_iv_close_dia = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_login_account = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_login_account"));
        xinxin_btn_login_account.setOnClickListener(this);

        //统计埋点
        TwReportUtil.getInstantce().ods_sdk_step_log(280);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_changepsd";
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_login_account) {
            // Fields are checked in the order old, new, confirm, and only the first empty one
            // shows its hint. These checks use the raw text, so a field holding only spaces passes
            // here.
            if (TextUtils.isEmpty(xinxin_old_psd.getText())) {
                Toast.makeText(getActivity(), xinxin_old_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_new_psd.getText())) {
                Toast.makeText(getActivity(), xinxin_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(xinxin_again_new_psd.getText())) {
                Toast.makeText(getActivity(), xinxin_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are final so the callback can read newpwd after the request completes.
            final String oldPwd = xinxin_old_psd.getText().toString().trim();
            final String newpwd = xinxin_new_psd.getText().toString().trim();


            // The comparison uses trimmed text on both sides, so for example "abc " and "abc"
            // count as the same password.
            if (!newpwd.equals(xinxin_again_new_psd.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Placed after validation, so only a click that passes every check can be dropped as a
            // repeat within the 300 ms window given to Util.isFastDoubleClick.
            if(Util.isFastDoubleClick(300L)) return;

            //统计埋点
            TwReportUtil.getInstantce().ods_sdk_step_log(290);
            PelrovioHttpUtils.getInstance().postBASE_URL().addDo("password")
                    .isShowprogressDia(true, getActivity(), "密码修改中...")
                    .addParams("uname", PelrovioBaseInfo.gSessionObj.getUname())
                    .addParams("pwd", oldPwd)
                    .addParams("newpwd", newpwd)
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                    .build().
                    execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
                            // 修改密码后直接修改保存的用户信息
                            LoginInfoUtils.addLoginInfoToSDCard(mContext,PelrovioBaseInfo.gSessionObj.getUname(), newpwd,true);
                            dismiss();
                        }

                        @Override
                        protected void onError(int code, String error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        }
    }


}
