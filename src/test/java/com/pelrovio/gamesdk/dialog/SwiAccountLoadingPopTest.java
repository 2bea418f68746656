/*
 * Tests auto login when the game activity is launched a second time. After a first launch logs in
 * and saves the account, the next launch shows the SwiAccountLoadingPop popup naming that account.
 * Left alone for 3 seconds, the popup logs in and the game web view loads a URL with the account's
 * uid and sessionid. Pressing switch account opens the login dialog with no login request.
 * Deleting the saved current account from the login dropdown makes the next launch show the login
 * dialog instead of the popup. loggedInThenStartedAgain does the first login, destroys that
 * activity and clears the recorded requests before the second launch.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.fragment;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.row;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.LoginInfoUtils;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.mobile.demo.R;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.Account;
import standin.StandInServer;

/** Auto login at the next start: the "logging in as" popup logs in by itself, or switch account. */
@RunWith(RobolectricTestRunner.class)
public class SwiAccountLoadingPopTest {

    private final StandInServer server = SdkTestSupport.server();
    private final Account account = server.addAccount("auto" + System.nanoTime() % 100000000, "secret1");

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void thePopupLogsInByItself() {
        H5GameActivity activity = loggedInThenStartedAgain();
        PopupWindow pop = popup();
        assertEquals(account.uname + "，正在登录...", ((TextView) view(pop.getContentView(), "pelrovio_tv_loading_text")).getText());
        // Lets 3 seconds of main-looper time pass so the popup's auto login can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WebView web = activity.findViewById(R.id.webview);
        // The game page loads after the login reply, so the test idles until its URL carries this
        // account's uid.
        idleUntil("game page", () -> web.getUrl().contains("uid=" + account.uid));
        assertTrue(web.getUrl().contains("sessionid=" + account.sessionid));
        assertFalse(pop.isShowing());
        // The auto-login path never shows the login dialog.
        assertNull(fragment(activity, "logindialog"));
    }

    @Test
    public void switchAccountOpensTheLoginDialogInstead() {
        H5GameActivity activity = loggedInThenStartedAgain();
        PopupWindow pop = popup();
        view(pop.getContentView(), "pelrovio_btn_swi_account").performClick();
        // Lets the same 3 seconds pass as in the auto-login test, so any pending login would have
        // fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitDialog(activity, "logindialog");
        assertFalse(pop.isShowing());
        // Requests were cleared before the second launch, so an empty list shows that pressing
        // switch account stopped the auto login.
        assertTrue(server.requests("login").isEmpty());
    }

    @Test
    public void deletingTheCurrentAccountFromTheDropDownEndsItsAutoLogin() {
        Account other = server.addAccount("other" + System.nanoTime() % 100000000, "secret2");
        // Saves a second login so the login dialog's dropdown has two rows.
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), other.uname, other.pwd, true);
        H5GameActivity activity = loggedInThenStartedAgain();
        view(popup().getContentView(), "pelrovio_btn_swi_account").performClick();
        DialogFragment login = awaitDialog(activity, "logindialog");
        view(login, "pelrovio_account_login_more").performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 2 of a row is its delete control. Deleting row 1, the other account, leaves this
        // account as the stored pelrovio_account.
        row(list, 1).getChildAt(2).performClick();
        assertEquals(account.uname, PelrovioUtils.getStringKeyForValue(activity, "pelrovio_account"));
        // Deleting row 0, this account, removes the saved login that the next launch would log in
        // with.
        row(list, 0).getChildAt(2).performClick();

        // A fresh launch with no saved account to log in shows the login dialog, with no popup and
        // no login request.
        H5GameActivity next = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        awaitDialog(next, "logindialog");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SwiAccountLoadingPop);
        assertTrue(server.requests("login").isEmpty());
    }

    /** Logs in with auto login ticked (as the form starts), then launches the game again. */
    private H5GameActivity loggedInThenStartedAgain() {
        // The first launch logs in with the form's defaults, which save the account for the next
        // launch.
        ActivityController<H5GameActivity> first = Robolectric.buildActivity(H5GameActivity.class).setup();
        SdkTestSupport.loggedIn(first.get(), account.uname, account.pwd);
        // Tears the first activity down fully before the relaunch.
        first.pause().stop().destroy();
        // Clearing the requests here means the tests count only requests made after the relaunch.
        server.clearRequests();
        return Robolectric.buildActivity(H5GameActivity.class).setup().get();
    }

    private static PopupWindow popup() {
        // The popup appears some time after the activity starts, so the test idles until the
        // application has one.
        idleUntil("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checks both the popup's type and that it is showing, so a stale popup from earlier does
        // not pass.
        assertTrue(pop instanceof SwiAccountLoadingPop && pop.isShowing());
        return pop;
    }
}
