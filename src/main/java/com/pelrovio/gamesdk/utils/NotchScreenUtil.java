/*
 * Tells whether the Activity's window has a display cutout and how deep the cutout reaches. Both
 * public methods go through getDisplayCutout, which reads the cutout from the decor view's root
 * window insets.
 */
package com.pelrovio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏：由 Activity 窗口的 DisplayCutout 判断（Android 9 起），更早的系统视为没有刘海
 */
public class NotchScreenUtil {

    /**
     * True only for an Activity on Android 9 or later whose decor view already has insets that
     * report a cutout.
     */
    public static boolean hasNotchInScreen(Context context) {
        return getDisplayCutout(context) != null;
    }

    /**
     * 刘海高度（px），即刘海所在一边的安全区距离；没有刘海时为 0
     */
    public static int getNotchSize(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the four safe insets, so a cutout on any edge counts; e.g. top 80
        // with the other three at 0 gives 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getDisplayCutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return null;
        }
        // 窗口还没有显示时没有 insets
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
