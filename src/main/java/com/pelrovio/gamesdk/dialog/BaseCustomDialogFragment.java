/*
 * Base for dialog fragments that inflate a layout found by name into a transparent, untitled,
 * centered window. Subclasses supply getLayoutId and initView, and initView runs right after
 * inflation inside onCreateView. onStart then resets the window size from the screen metrics,
 * replacing the size set during creation.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

public abstract class BaseCustomDialogFragment extends DialogFragment {
    protected static final float ALPHA=1.0f;

    /**
     * Set in onAttach to the hosting activity, so it is null until the fragment is attached.
     */
    public Context mContext;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        View view;
        // 加载布局
        view = inflater.inflate(PelrovioUtils.addRInfo("layout", getLayoutId()), container);
        //设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置宽与高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 去掉标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;// 居中
        params.width = params.height;// 高度与宽度一样
        window.setAttributes(params);
        // initView runs before the view is returned, so subclasses can look up child views
        // although the dialog is not yet on screen.
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A width greater than the height counts as landscape. Example: 1920x1080 gives a 768x432
        // window, while 1080x1920 gives 756x432.
        if (metrics.widthPixels > metrics.heightPixels) {
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setLayout((int) (metrics.widthPixels * 0.4), (int) (metrics.heightPixels * 0.4));
        } else {
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setLayout((int) (metrics.widthPixels * 0.7), (int) (metrics.heightPixels * 0.225));
        }
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();
}
