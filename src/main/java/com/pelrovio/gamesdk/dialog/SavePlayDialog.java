/*
 * A prompt that can't be cancelled, with four buttons. The error, reset-order and cancel buttons
 * notify the caller through SavePlayCallBack.dismiss, and the error button also opens the
 * customer-service dialog. Every button then closes the prompt.
 */
package com.pelrovio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

public class SavePlayDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button payErrorBtn,payResetOrderBtn,payCancelBtn, continueBtn;

    private SavePlayCallBack mListener;

    /**
     * For the system to recreate the prompt. The caller's listener is gone then, so the buttons only
     * close the prompt (the error button still opens customer service).
     */
    public SavePlayDialog() {
        this(new SavePlayCallBack() {
            @Override
            public void dismiss() {
            }
        });
    }

    public SavePlayDialog(SavePlayCallBack listener) {
        mListener = listener;
    }

    @Override
    public void initView(View view) {
        payErrorBtn = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_urgesb_error_btn"));
        payResetOrderBtn = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_urgesb_reset_btn"));
        payCancelBtn = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_urgesb_cancel_btn"));
        continueBtn = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_urgesb_continue_btn"));

        payErrorBtn.setOnClickListener(this);
        payResetOrderBtn.setOnClickListener(this);
        payCancelBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // For the error button the caller is notified first, then customer service opens through
        // mContext's fragment manager.
        if (v==payErrorBtn) {
            mListener.dismiss();
            new ContactCustomerServicesDialog().show(mContext.getFragmentManager(),"xxContactCustomerServicesDialog");
        } else if (v == payResetOrderBtn) {
            mListener.dismiss();
        }  else if(v==payCancelBtn){
            mListener.dismiss();
        }else if (v == continueBtn) {
        }
        // Allowing state loss lets the close go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_urge_sb";
    }

    /**
     * The single hook the caller implements; it runs before the prompt closes, and never for the
     * continue button.
     */
    public interface SavePlayCallBack {
        public void dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches are both blocked, so the user closes the prompt through
        // its buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
