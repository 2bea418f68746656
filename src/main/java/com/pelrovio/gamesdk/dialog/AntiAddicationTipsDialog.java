/*
 * Shows a notice text with one confirm button and reports each closing through
 * CallBack.onContinue. Callers must call setContent, setFocus and setCallBack before the view is
 * built, because initView reads content and isFocus only once. In forced mode back presses and
 * outside touches are ignored, so the button is the only way out.
 */
package com.pelrovio.gamesdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

public class AntiAddicationTipsDialog extends BaseDialogFragment {

    private boolean isFocus;//true:强制弹窗; false:个人弹窗;
    private String content;
    private TextView mContentTv;
    private Button mCommitBtn;
    private CallBack mCallBack;

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_antiaddiction";
    }

    @Override
    public void initView(View view) {
        if (isFocus) {
            setCancelable(false);// 按返回键不消失
            getDialog().setCanceledOnTouchOutside(false);
        }
        mContentTv = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_antiaddication_content"));
        // Appending an empty string turns a null content into the text "null" rather than passing
        // null.
        mContentTv.setText(content+"");
        mCommitBtn = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_antiaddication_submit"));
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This runs on every dismissal, whether from the button or a cancel, so the callback fires on
     * either path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallBack != null) {
            mCallBack.onContinue();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onContinue();
    }
}
