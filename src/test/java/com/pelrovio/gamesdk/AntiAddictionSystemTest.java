/*
 * Robolectric tests of the SDK's anti-addiction clock-in, run against a StandInServer account that
 * has the forced switch (smLogin 3). Each test builds the game activity, logs the account in
 * through the login dialog, and checks that AntiAddictionSystem's timer is armed. It then calls
 * the private clockInGame by reflection instead of waiting for the timer. The assertions cover the
 * updated game time, the tip dialogs, the timer stopping or re-arming, and the logout or real-name
 * flow that follows.
 */
package com.pelrovio.gamesdk;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Random;

import standin.Account;
import standin.StandInServer;

/**
 * The clock-in timer's first run comes 60 s after login on a java.util.Timer; the tests check that
 * the timer is armed and then run the clock-in it runs (the private clockInGame) at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionSystemTest {

    /**
     * Gives account names a random eight-digit suffix, so accounts added to the shared server do
     * not collide by name.
     */
    private static final Random RANDOM = new Random();
    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        // Runs after each test so the next test does not start from this test's login, timers or
        // dialogs held in the SDK singletons.
        SdkTestSupport.resetSdk();
    }

    @Test
    public void clockInWhilePlayingThenForcedLogoutOnTheServersCode() throws Exception {
        // Minor with fcm "1" and 900 left on the server; one clock-in leaves 600, which the
        // session and the account must both show.
        Account account = minor("1", 900);
        H5GameActivity activity = loggedIn(account);
        // A non-null timer means login armed the clock-in timer.
        assertNotNull(timer());

        clockIn();
        idleUntil("time left", () -> PelrovioBaseInfo.gSessionObj.getGame_time() == 600);
        assertEquals(600, account.gameTime);
        // A successful clock-in leaves the timer running.
        assertNotNull(timer());

        // Makes the server answer the next clock-in with this code; the SDK must show the
        // time-used-up tip, cancelable, with the timer stopped.
        account.clockInError = -1002;
        clockIn();
        DialogFragment tip = awaitDialog(activity, "SignDialog");
        assertEquals("您今日的游戏时间已用完，请注意休息", text(tip, "pelrovio_antiaddication_content"));
        assertTrue(tip.isCancelable());
        assertNull(timer());
        // Confirming the tip logs out: the user and session become null and the login dialog comes
        // back.
        view(tip, "pelrovio_antiaddication_submit").performClick();
        idleUntil("logged out", () -> XXSDK.getInstance().getUser() == null);
        assertNull(PelrovioBaseInfo.gSessionObj);
        awaitDialog(activity, "logindialog");
    }

    @Test
    public void touristTipsWhenTimeIsShortThenForcedRealNameOnTheServersCode() throws Exception {
        // fcm "0" with 250 left: after login the real-name tips show first, and cancelling them
        // leads to the tourist tip saying under 5 minutes remain.
        Account account = minor("0", 250);
        H5GameActivity activity = loggedIn(account);
        DialogFragment tips = awaitDialog(activity, "XxAuthenticationTipsDialog");
        view(tips, "pelrovio_btn_cancel").performClick();
        DialogFragment tourist = awaitDialog(activity, "SignDialog");
        assertTrue(text(tourist, "pelrovio_antiaddication_content").contains("您剩余体验时间不足：5 分钟"));
        view(tourist, "pelrovio_antiaddication_submit").performClick();
        DialogFragment realName = awaitDialog(activity, "AuthenticationDialog");
        // Real-name reached from the tourist tip keeps its close button, so the player can leave
        // it.
        assertEquals(View.VISIBLE, view(realName, "pelrovio_iv_close_dia").getVisibility());
        view(realName, "pelrovio_iv_close_dia").performClick();

        // With no error code set, this clock-in still ends tourist time: the tip cannot be
        // cancelled and the timer is stopped.
        clockIn();
        DialogFragment tip = awaitDialog(activity, "SignDialog");
        assertEquals("您的游客体验时间已用完，请完成实名认证后继续游戏", text(tip, "pelrovio_antiaddication_content"));
        assertFalse(tip.isCancelable());
        assertNull(timer());
        view(tip, "pelrovio_antiaddication_submit").performClick();
        DialogFragment forced = awaitDialog(activity, "AuthenticationDialog");
        // The forced real-name dialog hides its close button and is not cancelable, so the only
        // way on is to submit.
        assertEquals(View.GONE, view(forced, "pelrovio_iv_close_dia").getVisibility());
        assertFalse(forced.isCancelable());

        ((EditText) view(forced, "pelrovio_et_authentication")).setText("李四");
        ((EditText) view(forced, "pelrovio_et_input_id")).setText("110101201501011234");
        // Waits until the server has recorded fcm "1" and the dialog is gone; verification must
        // then re-arm the clock-in timer.
        view(forced, "pelrovio_btn_submit").performClick();
        idleUntil("verified", () -> "1".equals(account.fcm) && !forced.isAdded());
        assertNotNull(timer());
    }

    /** An account under the forced anti-addiction switch (sm_s.login 3), not adult. */
    private Account minor(String fcm, int gameTime) {
        // "%08d" zero-pads the suffix, e.g. 42 becomes "aa00000042".
        Account account = server.addAccount("aa" + String.format("%08d", RANDOM.nextInt(100000000)), "playpass1");
        account.smLogin = 3;
        account.fcm = fcm;
        account.gameTime = gameTime;
        return account;
    }

    /** Starts the game and logs the account in through the login dialog's account form. */
    private static H5GameActivity loggedIn(Account account) {
        return SdkTestSupport.loggedIn(Robolectric.buildActivity(H5GameActivity.class).setup().get(), account.uname, account.pwd);
    }

    /** What the timer's task runs. */
    private static void clockIn() throws Exception {
        // getDeclaredMethod is needed because clockInGame is private; it is invoked on the same
        // singleton the timer uses.
        Method clockIn = AntiAddictionSystem.class.getDeclaredMethod("clockInGame");
        clockIn.setAccessible(true);
        clockIn.invoke(AntiAddictionSystem.getDefault());
    }

    private static Object timer() {
        // Tests treat a null result as a stopped timer.
        return SdkTestSupport.timer(AntiAddictionSystem.getDefault());
    }

    private static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }
}
