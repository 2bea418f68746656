/*
 * On startTimer the button saves its label, disables itself and shows a seconds countdown through
 * CountDownTimer; when the minute ends it restores the label and enables itself again.
 */
package com.pelrovio.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后不可点击并倒数 60 秒，结束后恢复原来的文字并可再次点击
 */
public class CountDownTimerButton extends Button {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private static final long INTERVAL_MILLIS = 1000;

    private CharSequence mText;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 验证码发送成功后开始倒数
     */
    public void startTimer() {
        // Saved before the countdown text replaces the label, so onFinish can put it back.
        mText = getText();
        setEnabled(false);
        new CountDownTimer(COUNT_DOWN_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds so the label never shows 0 while time remains; e.g.
                // 59400 ms left gives (59400+999)/1000 = 60.
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }
}
