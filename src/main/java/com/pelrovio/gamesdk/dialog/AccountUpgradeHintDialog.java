/*
 * Shows a prompt that the back key cannot close, with two buttons: upgrade opens a
 * BindingPhoneDialog and then closes this prompt, and the close icon only dismisses it. Views are
 * found by resource name through PelrovioUtils.addRInfo, so the layout named by getLayoutId must
 * contain these ids.
 */
package com.pelrovio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 账号升级提示框
 *
 */

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button xinxin_btn_upgrade_account;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_hint;

    @Override
    public void initView(View view) {
        //升级帐号按钮
        xinxin_btn_upgrade_account = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);
        //关闭对话框
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        //提示框的文本内容
        xinxin_tv_hint = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_hint"));
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so clicks from any view other than the two registered
        // ones do nothing.
        if (v == xinxin_btn_upgrade_account) {
            // 弹出绑定手机的对话框
            new BindingPhoneDialog().show(getFragmentManager(), "xxBindingPhoneDialog");
            // 关闭当前对话框
            dismiss();
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_account_upgrade_hint";
    }
}
