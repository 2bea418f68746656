package com.renrorio.main;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelrovio.support.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the demo app the way Robolectric starts an app: run with {@code mvn -B test -Dtest=AppStart}.
 * The stand-in server runs in-process; the launcher H5GameActivity is built and the main looper runs
 * until the login dialog is up. Prints what the dialog shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + SdkTestSupport.server().baseUrl());
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = SdkTestSupport.awaitDialog(activity, "logindialog");

        View decor = login.getDialog().getWindow().getDecorView();
        System.out.println("login dialog shows: " + SdkTestSupport.texts(decor));

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
