/*
 * Keeps a single static loading dialog. showDialogForLoading cancels any current one, inflates the
 * loading layout with the message and shows a new dialog in the pelrovio_CustomDialog style.
 */
package com.pelrovio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 全局共用的加载框：同一时间只显示一个，再次显示时先关闭上一个
 */
public class PelrovioLoadingDialog {

    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Cancelling first means the static field only ever refers to the newest dialog, so an
        // earlier one is not left on screen.
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(PelrovioUtils.addRInfo("layout", "pelrovio_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "tv_loadview_msg"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(context, PelrovioUtils.addRInfo("style", "pelrovio_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never dismisses; cancelable decides only whether the back key does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
            // Cleared even when the dialog is no longer showing, so the static field stops holding
            // it and its Activity.
            mLoadingDialog = null;
        }
    }
}
