/*
 * Carries one prepared POST and runs it on a shared daemon thread pool. execute shows the loading
 * dialog on the main thread if asked, sends the body through HttpUtility on a worker and parses
 * the reply there. It then posts to the main thread to close the loading dialog and call onNext or
 * onError. A non-200 status or missing body becomes code -100, a ret other than 1 goes to onError
 * with the server's msg, and ret 1 maps the whole JSON onto the callback's class.
 */
package com.pelrovio.gamesdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.net.HttpCallResult;
import com.pelrovio.gamesdk.net.net.HttpUtility;
import com.pelrovio.gamesdk.net.utilss.json.JsonUtility;
import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 一次表单 POST 请求：在工作线程发送，结果回到主线程。
 * 收到响应后先关闭共用的加载框，再调用回调。
 */
public class RequestCall {

    private static final String TAG = "pelrovio";

    /**
     * The cached pool adds a thread per concurrent request and reuses idle ones; daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "pelrovio-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final String body;
    private final boolean showDialog;
    private final Activity activity;
    private final String message;

    RequestCall(String url, String body, boolean showDialog, Activity activity, String message) {
        this.url = url;
        this.body = body;
        this.showDialog = showDialog;
        this.activity = activity;
        this.message = message;
    }

    /**
     * 异步发送，回调在主线程执行
     */
    public <T> void execute(final Callback<T> callback) {
        // runOnMainThread runs at once when already on the main thread, so the dialog is up before
        // the request is queued.
        if (showDialog) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PelrovioLoadingDialog.showDialogForLoading(activity, message, true);
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", body, HttpUtility.HttpMethod.POST);
                // With no callback and no dialog, nothing needs the main thread, so the result is
                // dropped here.
                if (callback == null && !showDialog) {
                    return;
                }
                // Parsing runs on the worker thread, so JSON and reflection work stays off the UI
                // thread.
                final Reply<T> reply = callback == null ? null : parse(callback.getClazz(), result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelled unconditionally, even when this request showed no dialog,
                        // since the loading dialog is shared. It is closed before the callback
                        // runs, so a callback that opens a new dialog keeps it.
                        PelrovioLoadingDialog.cancelDialogForLoading();
                        if (callback != null) {
                            deliver(callback, reply);
                        }
                    }
                });
            }
        });
    }

    /**
     * 异步发送，不关心结果
     */
    public void execute() {
        execute(null);
    }

    private static <T> Reply<T> parse(Class<T> clazz, HttpCallResult result) {
        // For example, state 408 gives the timeout text, while state 500 or a null body gives the
        // general network text; both use code -100.
        if (result.state != HttpURLConnection.HTTP_OK || result.result == null) {
            Log.e(TAG, "request failed : " + result);
            return Reply.error(Callback.ERROR_LOCAL, result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT ? "网络连接超时，请稍后重试" : "网络异常，请稍后重试");
        }
        try {
            JSONObject object = new JSONObject(result.result.trim());
            // A body without ret counts as -100 and goes to onError with its msg, or "" if there
            // is none.
            int ret = object.optInt("ret", Callback.ERROR_LOCAL);
            if (ret != 1) {
                return Reply.error(ret, object.optString("msg", ""));
            }
            // With ret 1, the whole trimmed text is mapped onto the type discovered from clazz,
            // not just a sub-object of it.
            return Reply.data(JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(clazz), result.result.trim()));
        } catch (Exception e) {
            Log.e(TAG, "bad response : " + result.result, e);
            return Reply.error(Callback.ERROR_LOCAL, "数据解析失败");
        }
    }

    private static <T> void deliver(Callback<T> callback, Reply<T> reply) {
        // Exceptions thrown inside a callback are logged and go no further, so they never
        // propagate into the main looper.
        try {
            if (reply.ok) {
                callback.onNext(reply.data);
            } else {
                callback.onError(reply.code, reply.msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "callback error", e);
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Either ok with data, or not ok with a code and msg; the fields of the other kind stay at
     * their defaults.
     */
    private static class Reply<T> {
        boolean ok;
        T data;
        int code;
        String msg;

        static <T> Reply<T> data(T data) {
            Reply<T> reply = new Reply<T>();
            reply.ok = true;
            reply.data = data;
            return reply;
        }

        static <T> Reply<T> error(int code, String msg) {
            Reply<T> reply = new Reply<T>();
            reply.code = code;
            reply.msg = msg;
            return reply;
        }
    }
}
