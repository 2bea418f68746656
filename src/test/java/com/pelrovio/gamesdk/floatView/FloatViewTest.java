/*
 * Tests the float ball window that login adds through the game activity's window manager. The ball
 * turns small 3 s after it starts, and a press only restores its size. Dragged past the middle it
 * snaps to the right edge with its right-side icon; dragged back it snaps to x 0; a tap then opens
 * the user centre. The helpers read an icon's background resource name, find the ball's window
 * among the window manager's views, and send one touch event and idle the main looper.
 */
package com.pelrovio.gamesdk.floatView;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void afterLoginTheBallShowsShrinksSnapsToAnEdgeAndOpensTheUserCentre() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        View window = floatWindow(activity);
        assertNotNull("float ball window added", window);
        View icon = view(window, "pelrovio_img_floatwindows");
        // These are the window's live layout params; the snap writes its x here, so the test reads
        // lp.x after each release.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // 3 s after it starts the ball turns small; a press only brings it back to full size
        idleUntil("small ball", () -> icon(icon).equals("pelrovio_float_small_left"));
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A press and release at the same point on the small ball only restores its size; the
        // check below shows no menu opened.
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("pelrovio_float_nomal_left", icon(icon));
        assertNull(activity.getFragmentManager().findFragmentByTag("用户中心"));

        // dragged past the middle and let go: it snaps to the right edge with its right-side icon
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Three quarters of the screen width is past the middle, which decides the right edge.
        touch(icon, MotionEvent.ACTION_MOVE, width * 3 / 4, 60);
        touch(icon, MotionEvent.ACTION_UP, width * 3 / 4, 60);
        // The right snap puts x at the screen width plus the icon width: on a 480 px screen with a
        // 60 px icon, lp.x would be 540.
        assertEquals(width + icon.getWidth(), lp.x);
        assertEquals("pelrovio_float_nomal_right", icon(icon));

        // dragged back into the left half: it snaps to x 0
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Moves the pointer three quarters of the screen to the left of where it went down, into
        // the left half.
        touch(icon, MotionEvent.ACTION_MOVE, 10 - width * 3 / 4, 10);
        touch(icon, MotionEvent.ACTION_UP, 10 - width * 3 / 4, 10);
        assertEquals(0, lp.x);
        assertEquals("pelrovio_float_nomal_left", icon(icon));

        // a tap opens the user centre
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A release 2 px right and 1 px down from the press counts as a tap, not a drag.
        touch(icon, MotionEvent.ACTION_UP, 12, 11);
        awaitDialog(activity, "用户中心");
    }

    private static String icon(View icon) {
        // The background's resource entry name tells which ball image is showing.
        return icon.getResources().getResourceEntryName(shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    /** The window that the activity's window manager holds with the float ball in it, or null. */
    static View floatWindow(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            // Skips windows that are not shown and picks the one that holds the ball icon.
            if (v.isShown() && v.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_floatwindows")) != null) {
                return v;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float rawX, float rawY) {
        long t = SystemClock.uptimeMillis();
        // With no parent offset, the event's x and y are also its raw coordinates, and the raw
        // values are what the drag code uses.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, rawX, rawY, 0));
        // Idling runs anything the handler posted, such as a snap or a dialog, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
