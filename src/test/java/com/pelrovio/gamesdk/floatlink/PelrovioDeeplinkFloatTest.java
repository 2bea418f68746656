/*
 * Checks that a deep link shows the return float only for the os=1 and type=1 pair, and only after
 * a one-second delay. Tapping the float must open the news app and report the return, and the
 * float must vanish after thirty minutes of main-looper time. One activity is driven through
 * successive newIntent calls. linkFloat finds the button by scanning every window the shadow
 * window manager holds.
 */
package com.pelrovio.gamesdk.floatlink;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PelrovioDeeplinkFloatTest {

    /**
     * The support class supplies a shared server whose recorded requests let the test see the
     * return report.
     */
    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        // Runs after every test so SDK state left by this one does not carry into the next.
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aDeepLinkWithOs1Type1ShowsTheReturnFloatForHalfAnHour() {
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        H5GameActivity activity = controller.get();
        // type=2 is the control case: even after two idle seconds no float may appear.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pelrovio://game?os=1&type=2")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(linkFloat(activity));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pelrovio://game?os=1&type=1")));
        // idle() runs only tasks already due, so a float delayed by one second is not shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("shown after 1 s", linkFloat(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = linkFloat(activity);
        assertNotNull(button);

        // a tap with the news app present goes back to it and counts the return
        PackageInfo news = new PackageInfo();
        news.packageName = "com.tencent.news";
        // Installing a package under the news app's name makes the click open that app; the
        // started intent's data string shows where it went.
        shadowOf(activity.getPackageManager()).installPackage(news);
        button.performClick();
        assertEquals("qqnews://article_9528?act=restore&from=xinxin",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The return report arrives asynchronously, so the test waits until the server has
        // recorded a hit on /index.html before reading its ref.
        idleUntil("return counted", () -> !server.requests("/index.html").isEmpty());
        assertEquals("deeplink", server.requests("/index.html").get(0).get("ref"));

        // The float was shown about a second after the type=1 intent; thirty more minutes must
        // take it away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertNull(linkFloat(activity));
    }

    /** The deep-link button in a window of the activity's window manager, or null. */
    private static View linkFloat(Activity activity) {
        // The float lives in a window of its own rather than in the content view, so every root
        // view the window manager holds is searched.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            View button = v.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_deeplink_IB"));
            // isShown() also rejects a button that is attached but hidden, so a hidden float
            // counts as absent.
            if (button != null && button.isShown()) {
                return button;
            }
        }
        return null;
    }
}
