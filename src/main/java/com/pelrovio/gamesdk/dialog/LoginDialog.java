/*
 * Hosts the SDK login flow in a dialog that cannot be dismissed by the back key or by an outside
 * touch. A LinearLayout container shows one of three views: account login, phone login or quick
 * registration. Each view is built with a shared IClickCallback whose methods clear the container
 * and add the requested view, and the title text changes to match. On first display, account login
 * is chosen when saved login records exist, and quick registration otherwise.
 */
package com.pelrovio.gamesdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovio.gamesdk.login.LoginByAccountView;
import com.pelrovio.gamesdk.login.LoginByPhoneNunView;
import com.pelrovio.gamesdk.login.RegisterQuickView;
import com.pelrovio.gamesdk.login.inter.IClickCallback;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.mobile.eventbus.event.EventBus;

/**
 * 登录弹窗
 */

public class LoginDialog extends BaseDialogFragment {

    private LinearLayout mBaseChildView;// 子视图容器


    private TextView xinxin_tv_version_code;
    private TextView xinxin_tv_title;
    private final String MSGLOGIN = "短信登录";
    private final String CDEOLOGIN = "手机登录";

    private IClickCallback mIClickCallback;

    private boolean isGetAccountFormPelrovio = true;//是否获取账号

    @Override
    public void onStart()
    {
        super.onStart();
        try {
            // getDialog() can return null when the fragment is not shown as a dialog; the
            // resulting NullPointerException is caught and only printed.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 账号登陆 view
     */
    private void showAccountLoginView() {
        xinxin_tv_title.setText("账号登陆");
        LoginByAccountView byAccountView = new LoginByAccountView(mContext, mIClickCallback);

        // Each show method builds a new view and appends it. The callbacks call removeAllViews
        // first, so views do not pile up in the container.
        mBaseChildView.addView(byAccountView, getChildViewParams());
    }

    /**
     * 手机号登陆 view
     */
    private void showPhoneLoginView() {
        xinxin_tv_title.setText("手机登陆");
        LoginByPhoneNunView byPhoneNumView = new LoginByPhoneNunView(mContext, mIClickCallback);

        mBaseChildView.addView(byPhoneNumView, getChildViewParams());
    }

    // 快速帐号注册
    private void showRegisterQuickView() {
        xinxin_tv_title.setText("快速注册");
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext, mIClickCallback);

        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * Each child fills the container's width and takes its own content height.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        mBaseChildView = (LinearLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_linearlayout_logincontrol"));

        // 版本号
        xinxin_tv_version_code = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_version_code"));
        //顶部提示信息
        xinxin_tv_title = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_top_title"));
        // The version text is set only when the layout contains that view.
        if (xinxin_tv_version_code != null) {
            xinxin_tv_version_code.setText(PelrovioBaseInfo.gVersion);
        }

        // The same callback is passed into every child view, so any of them can switch the
        // container to one of the other two views.
        mIClickCallback = new IClickCallback() {

            @Override
            public void onClickRegister() {
                mBaseChildView.removeAllViews();
                showRegisterQuickView();
            }

            // 手机号码登陆
            @Override
            public void onClickPhoneLogin() {
                mBaseChildView.removeAllViews();
                showPhoneLoginView();
            }

            // 账号登陆
            @Override
            public void onClickAcountLogin() {
                mBaseChildView.removeAllViews();
                showAccountLoginView();
            }
        };

        if (PelrovioBaseInfo.gCustomer != null) {
            // is_remember_account 0 gives true and any other value gives false; without a
            // gCustomer the field keeps its default of true.
            isGetAccountFormPelrovio = PelrovioBaseInfo.gCustomer.getIs_remember_account() == 0 ? true : false;
        }

        showLoginView();
    }

    /**
     * 注册/登陆 view
     */
    private void showLoginView() {

        // A non-empty list of saved login records from the SD card means an account was used
        // before, so account login is shown; otherwise quick registration.
        if (LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
            // 显示 登陆界面
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }


    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 16dp at density 3.0 gives 48.5, which becomes 48; at density 2.75 it gives
        // 44.5, which becomes 44.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public String getLayoutId() {
        return "pelrovio_login_child";
    }

}
