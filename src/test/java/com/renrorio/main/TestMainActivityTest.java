/*
 * Checks with Robolectric that a click on the splash image of TestMainActivity adds the float ball
 * as a window. The activity is built and set up, and the shadow of its window manager is searched
 * for windows that contain the float-window image. Then the splash is clicked and the main looper
 * is drained. Exactly one such window must then exist and be shown. After each test,
 * SdkTestSupport resets the SDK state.
 */
package com.renrorio.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.support.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aTapOnTheSplashShowsTheFloatBall() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        assertTrue(floatBalls(activity).isEmpty());
        activity.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_splash")).performClick();
        // Runs the tasks the click posted to the main looper; without this the float ball window
        // may not be added yet when the windows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> balls = floatBalls(activity);
        assertTrue(balls.size() == 1 && balls.get(0).isShown());
    }

    /** The windows of the activity's window manager that hold the float ball. */
    private static List<View> floatBalls(TestMainActivity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        List<View> out = new ArrayList<>();
        for (View v : wm.getViews()) {
            if (v.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_floatwindows")) != null) {
                out.add(v);
            }
        }
        return out;
    }
}
