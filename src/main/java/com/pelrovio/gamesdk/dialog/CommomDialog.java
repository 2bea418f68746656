/*
 * Generic prompt dialog whose title and body text come from its constructor. Its left button is
 * labeled confirm and its right button cancel, and each is wired to the listener passed in, if
 * any. Passing isShowOneBtn as true hides the right button. onStart makes the dialog ignore
 * outside touches and the back key, so the user leaves it through its buttons.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 通用提示弹窗
 */
@SuppressLint("ValidFragment")
public class CommomDialog extends BaseDialogFragment{

	private TextView xinxin_tv_dialog_title;
	private String title;
	private TextView xinxin_tv_dialog_content;
	private TextView xinxin_tv_dialog_lift;
	private TextView xinxin_tv_dialog_right;
	private String content;
	// 是否只显示一个按钮
	private boolean isShowOneBtn=false;
	private View.OnClickListener liftClickListener;
	private View.OnClickListener rightClickListener;

	/**
	 * 只设置确定按钮的点击事件时使用该构造函数
	 */
	public CommomDialog(String title, String content, boolean isShowOneBtn, View.OnClickListener liftClickListener) {
		super();
		this.title = title;
		this.content = content;
		this.isShowOneBtn = isShowOneBtn;
		this.liftClickListener = liftClickListener;
	}

	public CommomDialog(String title, String content, boolean isShowOneBtn, View.OnClickListener liftClickListener,
			View.OnClickListener rightClickListener) {
		super();
		this.title = title;
		this.content = content;
		this.isShowOneBtn = isShowOneBtn;
		this.liftClickListener = liftClickListener;
		this.rightClickListener = rightClickListener;
	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Runs on each start, so the dialog is non-cancelable every time it is shown. A
			// NullPointerException from either call is caught and printed so onStart still returns
			// normally.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setCancelable(false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void initView(View view) {
		xinxin_tv_dialog_title = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_dialog_title"));
		xinxin_tv_dialog_title.setText(title);
		xinxin_tv_dialog_content = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_dialog_content"));
		xinxin_tv_dialog_content.setText(content);
		xinxin_tv_dialog_lift = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_dialog_lift"));
		xinxin_tv_dialog_lift.setText("确定");
		// Buttons get a handler only when a listener was supplied. The dialog does not dismiss
		// itself on a click, so a listener has to close it if that is wanted.
		if (liftClickListener!=null) {
			xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
		}
		xinxin_tv_dialog_right = view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_dialog_right"));
		xinxin_tv_dialog_right.setText("取消");
		if (rightClickListener!=null) {
			xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
		}
		// GONE removes the right button from the layout, not just from view. Its listener, if any,
		// has already been set but can no longer be clicked.
		if (isShowOneBtn) {
			xinxin_tv_dialog_right.setVisibility(View.GONE);
		}
	}

	@Override
	public String getLayoutId() {
		return "pelrovio_dialog_commom";
	}

}
