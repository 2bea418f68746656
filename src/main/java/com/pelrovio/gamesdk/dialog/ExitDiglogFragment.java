/*
 * Asks the user to confirm leaving the game. Sure reports the exit, calls the listener with code
 * 34 when one is set, and then dismisses. Cancel reports a step and dismisses. onStart makes the
 * window background transparent and sizes the window from one screen side, which depends on
 * orientation.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.logreport.LogReportUCSDK;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * Asks the user to confirm leaving the game. The exit result reaches the game only through
 * PelrovioExitListener.
 */
public class ExitDiglogFragment extends BaseDialogFragment {

    private Button mBtnExitSure;
    private Button mBtnExitCancel;
    private PelrovioExitListener mExitListener;

    /**
     * This constructor leaves mExitListener null, so Sure then only dismisses and reports nothing.
     */
    public ExitDiglogFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExitDiglogFragment(PelrovioExitListener exitListener) {
        this.mExitListener = exitListener;
    }

    @Override
    public void initView(View contentView) {
        mBtnExitSure = (Button) contentView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit reports and the callback run only when a listener is set, but dismiss()
                // runs either way.
                if (mExitListener!=null){
                    LogReportUCSDK.getInstance().exitApp();
                    TwReportUtil.getInstantce().ods_sdk_step_log(660);
                    // The code passed is always the fixed value 34.
                    mExitListener.exitSuccess(34);
                }
                dismiss();
            }
        });
        mBtnExitCancel = (Button) contentView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwReportUtil.getInstantce().ods_sdk_step_log(650);
                dismiss();
            }
        });
        // Two steps are recorded each time the view is built, before any button is pressed.
        TwReportUtil.getInstantce().ods_sdk_step_log(630);
        TwReportUtil.getInstantce().ods_sdk_step_log(640);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.findViewById(android.R.id.content);
            // Fully transparent, so the window frame shows no background behind the layout.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // In landscape, both sizes come from the screen height; otherwise both come from the
            // width. For example, if getHeight returns 1080, the window becomes 864 by 648.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (Util.GetScreenParams.getHeight(getActivity()) * 0.8), (int) (Util.GetScreenParams.getHeight(getActivity()) * 0.6));
            } else {
                getDialog().getWindow().setLayout((int) (Util.GetScreenParams.getWidth(getActivity()) * 0.8), (int) (Util.GetScreenParams.getWidth(getActivity()) * 0.6));
            }
        }

    }

    @Override
    public String getLayoutId() {
        return "pelrovio_exit_fragment";
    }

    /**
     * This is the only path by which the exit result reaches the game. This dialog calls it just
     * once per Sure press, always with 34.
     */
    public interface  PelrovioExitListener{
        void exitSuccess(int code);
    }

}
