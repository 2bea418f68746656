/*
 * Callback whose onError only logs the code and message, so subclasses need to implement just
 * onNext.
 */
package com.pelrovio.gamesdk.net.http;

import com.pelrovio.gamesdk.log.Log;

/**
 * 只需处理成功结果时使用；失败默认只记日志
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        Log.e("pelrovio", "request error, code : " + code + " , msg : " + msg);
    }
}
