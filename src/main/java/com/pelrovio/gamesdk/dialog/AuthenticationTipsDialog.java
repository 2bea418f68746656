/*
 * Shows a tip asking the user to complete real-name verification, in one of two modes set by
 * setTips: MODEL_REG as a reminder and MODEL_PAY before a payment. Submit opens the shared
 * AuthenticationDialog in non-forced mode. Cancel closes the tip and tells CallBack whether the
 * game may go on without verification. setTips, setFocus and setCallBack must be called before the
 * dialog resumes, because onResume and onDismiss read them.
 */
package com.pelrovio.gamesdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrovio.gamesdk.AntiAddictionSystem;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.CustomEditText;

public class AuthenticationTipsDialog extends BaseDialogFragment implements View.OnClickListener{
    public static final int MODEL_REG = 0;//实名制设置提示
    public static final int MODEL_PAY = 1;//充值提示
    private int model;
    private boolean isFocus;//是否强制实名制

    private TextView tvTips;
    private Button xinxin_btn_cancel;
    private Button xinxin_btn_submit;
    private CustomEditText xinxin_et_input_id;
    private CallBack mCallBack;

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_cancel = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "tvTips"));
        xinxin_btn_submit = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==xinxin_btn_cancel){
            dismiss();
            if (mCallBack!=null){
                // The callback gets the inverse of the forced flag. Example: with setFocus(true),
                // cancel calls onNext(false); with setFocus(false), it calls onNext(true).
                mCallBack.onNext(!isFocus);
            }
        }else if (v==xinxin_btn_submit){
            AuthenticationDialog.getAuthenticationDialog().showDialog(false);
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a forced MODEL_REG tip goes on to the tourist tips after closing. Both buttons
        // dismiss, so this runs after either one.
        if (isFocus) {
            switch (model) {
                //实名制提示
                case MODEL_REG:
                    AntiAddictionSystem.getDefault().showTouristTips();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Texts are chosen from model on every resume; a value other than the two constants keeps
        // the layout's default texts.
        switch (model) {
            case MODEL_REG:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，游戏用户需完成实名认证，请您尽快完善相关信息。");
                xinxin_btn_cancel.setText("我知道了");
                break;
            case MODEL_PAY:
                tvTips.setText("尊敬的用户，您好：\n根据文化部《互联网文化管理暂行规定》和《网络游戏管理暂行办法》相关规定，未完成实名认证的用户将不能在游戏中进行充值，请完成实名认证后再进行相关的充值操作。");
                xinxin_btn_cancel.setText("下次认证");
                break;
        }
        super.onResume();
    }

    public void setTips(int tips){
        model = tips;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack{
        void onNext(boolean isTips);
    }
}
