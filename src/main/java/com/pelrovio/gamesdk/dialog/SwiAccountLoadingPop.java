/*
 * Popup shown at the top of the screen during automatic login, naming the saved account. showPop
 * waits for the decor view, shows the popup and schedules timeOutRunnable after WAIT_TIME. If the
 * switch button is pressed first, the scheduled run is removed, the popup is dismissed and
 * swiAccount is called; otherwise timeOutRunnable dismisses and calls timeOutLogin. The callback
 * must be set before showPop, because both paths call it without a null check.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrovio.gamesdk.dialog.callback.SwiAccountCallBack;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 自动登录提示条：显示正在登录的账号，几秒内未点“切换账号”则自动登录（timeOutLogin），
 * 点了则改为打开登录界面（swiAccount）。
 */
public class SwiAccountLoadingPop extends BasePopupWindow implements View.OnClickListener {

    // 自动登录前的等待时间
    private static final long WAIT_TIME = 3000;

    private TextView xinxin_tv_loading_text;
    private Button xinxin_btn_swi_account;

    private String account;
    private SwiAccountCallBack swiAccountCallBack;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread where dismiss is allowed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
            swiAccountCallBack.timeOutLogin();
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        // 自动登录用的是上次保存的账号
        account = PelrovioUtils.getStringKeyForValue(activity, "pelrovio_account");
        initData();
    }

    public void setTwSwiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }

    /**
     * The popup needs the window token of the decor view, so it is shown once the decor view is
     * attached; the wait starts when it shows.
     */
    public void showPop() {
        final View parent = activity.getWindow().getDecorView();
        parent.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The delay starts only after showAtLocation, so the user has the full 3000 ms
                // with the popup visible.
                mHandler.postDelayed(timeOutRunnable, WAIT_TIME);
            }
        });
    }

    @Override
    public void initView(View view) {
        xinxin_tv_loading_text = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_loading_text"));
        xinxin_tv_loading_text.setText(account + "，正在登录...");

        xinxin_btn_swi_account = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_swi_account"));
        xinxin_btn_swi_account.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 只能通过切换账号或等待结束关闭
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_swiaccountloading";
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_swi_account) {
            // The pending timeout is removed first, so only one of swiAccount and timeOutLogin can
            // run.
            mHandler.removeCallbacks(timeOutRunnable);
            dismiss();
            swiAccountCallBack.swiAccount();
        }
    }
}
