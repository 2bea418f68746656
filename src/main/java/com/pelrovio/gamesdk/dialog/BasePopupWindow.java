/*
 * Base for popup windows built from a layout named by getLayoutId. The constructor only stores the
 * activity, so subclasses must call initData, which inflates the view, passes it to initView and
 * then sets it as the content.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(PelrovioUtils.addRInfo("layout", getLayoutId()), null);
        initView(view);
        this.setContentView(view);//设置弹窗内容
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();

}
