package com.pelrovio.game.sdk;

import android.content.Context;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.utils.XxCrashHandlerInfoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception and its time (ERRORLOGTIME, Unix seconds), which
 * LogReportUtils.initLogReport uploads on the next start; then the handler that was installed
 * before runs as usual.
 */
public class XxCrashHandler implements Thread.UncaughtExceptionHandler {

    private static XxCrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static XxCrashHandler getInstance() {
        if (instance == null) {
            instance = new XxCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found the first time, so the chain never points back here.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            printWriter.flush();
            XxCrashHandlerInfoUtils.saveCrashHandlerInfo(mContext, writer.toString());
            SPUtils.put(mContext, "ERRORLOGTIME", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (Throwable e) {
            Log.e("pelrovio", "闪退日志保存失败: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
