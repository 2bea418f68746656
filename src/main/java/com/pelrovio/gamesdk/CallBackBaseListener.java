/*
 * Base class for SDK callbacks that delivers each Message to handleMessage. When the constructing
 * thread has a Looper, delivery goes through a Handler on that thread; otherwise the message is
 * handled directly on the caller's thread.
 */
package com.pelrovio.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 登录、支付、切换账号、退出等接口回调基类，主要用于Message实现轮询
 */
public abstract class CallBackBaseListener {
    private static final String TAG = "XxCallBackBaseListener";

    private Handler mHandler;

    public CallBackBaseListener() {
        if (Looper.myLooper() != null) {
            // Handler() binds to the current thread's Looper and throws without one, which is why
            // the constructor checks for a Looper first.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CallBackBaseListener.this.handleMessage(msg);
                }
            };
        }
    }

    public abstract void handleMessage(Message msg);

    public void sendMessage(Message msg) {

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    public void sendEmptyMessage(int what) {

        // This Message is used only on the direct path, because sendEmptyMessage on the Handler
        // builds its own.
        Message msg = Message.obtain();
        msg.what = what;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        } else {
            handleMessage(msg);
        }

    }
}
