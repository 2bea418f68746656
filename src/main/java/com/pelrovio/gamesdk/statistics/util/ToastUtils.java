/*
 * Shows a short toast on the UI thread, from any calling thread.
 */
package com.pelrovio.gamesdk.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    /**
     * 自定义toast
     */
    public static void toastShow(final Context context ,final String content) {
        // Null or empty text, or a null context, shows nothing; the context must be an Activity or
        // the cast throws.
        if(content == null||TextUtils.isEmpty(content) ||context==null) return;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }
}
