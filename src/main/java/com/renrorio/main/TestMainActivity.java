/*
 * Shows the splash layout under a translucent navigation bar and starts the SDK floating view each
 * time the splash image is tapped.
 */
package com.renrorio.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.pelrovio.gamesdk.floatView.FloatView;

public class TestMainActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The window flag is added before super.onCreate and setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);

        // Layout and image id are resolved by name at runtime, and getIdentifier returns 0 for any
        // name that is not found.
        setContentView(getResources().getIdentifier("pelrovio_splashactivity", "layout", getPackageName()));
        findViewById(getResources().getIdentifier("pelrovio_img_splash", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FloatView.getInstance().startFloatView(TestMainActivity.this);

            }
        });




    }


}
