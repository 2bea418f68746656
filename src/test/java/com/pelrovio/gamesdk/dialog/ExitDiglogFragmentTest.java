/*
 * Checks the exit confirmation dialog tagged 退出确认 on both routes into it: the back key in
 * H5GameActivity and PelrovioAPI.exit. Cancel removes the dialog and leaves the activity running.
 * Sure reports to whichever receiver was given: an int code to the listener passed to exit, or
 * onExitResult(true) on the initSDK callback when exit is called without a listener.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelrovio.game.sdk.RenroRioCallBack;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.net.model.ExtensionBean;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;
import com.renrorio.main.TestMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExitDiglogFragmentTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void backKeyAsksAndCancelCloses_sureGivesExitSuccess() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Only an ACTION_DOWN back event is dispatched, and the dialog is expected from that event
        // alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogFragment exit = awaitDialog(activity, "退出确认");
        view(exit, "pelrovio_exit_cencal").performClick();
        // Idling the main looper lets the fragment removal run before the tag lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("退出确认"));
        assertFalse(activity.isFinishing());

        List<Integer> codes = new ArrayList<>();
        PelrovioAPI.getInstance().exit(activity, codes::add);
        DialogFragment again = awaitDialog(activity, "退出确认");
        view(again, "pelrovio_exit_sure").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After sure, the listener passed to exit must receive exactly one call, with 34.
        assertEquals(List.of(34), codes);
        assertNull(activity.getFragmentManager().findFragmentByTag("退出确认"));
    }

    @Test
    public void exitWithoutListenerTellsTheGameThroughOnExitResult() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        List<Boolean> exits = new ArrayList<>();
        PelrovioAPI.getInstance().initSDK(activity, null, new RenroRioCallBack() {
            public void onInitResult(int code) { }
            public void onLoginResult(PelrovioUser user) { }
            public void onLogoutResult(int code) { }
            public void onPayResult(int code) { }
            // This is the only callback method that records anything; the others stay empty.
            public void onExitResult(boolean isExit) {
                exits.add(isExit);
            }
            public void onExtension(ExtensionBean extensionBean) { }
            public void onAuthentication(int isAdult, String onlineTime) { }
        });
        PelrovioAPI.getInstance().exit(activity);
        view(awaitDialog(activity, "退出确认"), "pelrovio_exit_sure").performClick();
        // The list is checked straight after the click with no looper idle, so onExitResult must
        // be delivered during the click itself.
        assertEquals(List.of(true), exits);
    }
}
