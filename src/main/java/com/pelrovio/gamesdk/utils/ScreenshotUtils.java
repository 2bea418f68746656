/*
 * Captures the Activity's window together with every showing DialogFragment dialog into one
 * bitmap, then stores it as a PNG in the shared image collection through MediaStore.
 * copytocustompicturelib creates the gallery entry and writes the bytes. takeScreenshot draws the
 * decor view and, on Android 8.0 and later, draws each dialog window over it at its offset on
 * screen.
 */
package com.pelrovio.gamesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 截屏保存到相册
 */
public class ScreenshotUtils {

    /**
     * 把当前屏幕保存到相册（Pictures）：Activity 的界面，以及其上正在显示的对话框（DialogFragment，Android 8.0 起）
     *
     * @throws IOException 相册里建不了图片或写入失败
     */
    public static void copytocustompicturelib(Activity activity) throws IOException {
        Bitmap bitmap = takeScreenshot(activity);

        // The millisecond timestamp gives each call its own file name unless two calls land in the
        // same millisecond.
        String name = "pelrovio_" + System.currentTimeMillis() + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a MediaStore column only from Android 10, so earlier releases get the
        // entry without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("cannot add " + name + " to the gallery");
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot open " + uri);
        }
        // The stream is closed even when compress throws; PNG is lossless, so the quality value
        // 100 has no effect.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * 对话框在自己的窗口里，不在 Activity 的界面中，所以按各窗口在屏幕上的位置画在 Activity 的界面之上
     */
    private static Bitmap takeScreenshot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the view must already be laid out; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decorView.draw(canvas);

        // The framework FragmentManager has getFragments only from API 26, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int[] decorLocation = new int[2];
            decorView.getLocationOnScreen(decorLocation);
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (!(fragment instanceof DialogFragment)) {
                    continue;
                }
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog == null || !dialog.isShowing()) {
                    continue;
                }
                View dialogView = dialog.getWindow().getDecorView();
                int[] dialogLocation = new int[2];
                dialogView.getLocationOnScreen(dialogLocation);
                canvas.save();
                // Shifting by the difference of the two screen positions places the dialog
                // relative to the window; e.g. decor at (0,0) and dialog at (100,400) draws it 100
                // px right and 400 px down.
                canvas.translate(dialogLocation[0] - decorLocation[0], dialogLocation[1] - decorLocation[1]);
                dialogView.draw(canvas);
                // restore undoes the translate, so the next dialog is offset from the decor origin
                // again.
                canvas.restore();
            }
        }
        return bitmap;
    }
}
