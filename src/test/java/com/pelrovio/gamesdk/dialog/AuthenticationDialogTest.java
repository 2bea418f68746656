/*
 * Robolectric tests of AuthenticationDialog, the real-name form, reached from the account page,
 * from the tips shown after login, and from PelrovioAPI.authentication. Accounts are created on
 * StandInServer with a chosen smLogin switch and logged in through the login dialog. The tests
 * check the form's input checks and its close button and cancelability. They also check that a
 * success updates the server account, the session and the account page. A verified account gets
 * only a toast on a second request, and the form opens empty for the next player.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.fragment;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest {

    private static final Random RANDOM = new Random();
    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void realNameFromTheAccountPageReachesTheGame() {
        // Switch 1 shows no tips after login, so the form is reached only from the account page's
        // registration row.
        H5GameActivity activity = loggedIn(1);
        new AccountDialog(() -> { }).show(activity.getFragmentManager(), "accountPage");
        DialogFragment page = awaitDialog(activity, "accountPage");
        View row = view(page, "pelrovio_tv_registration");
        row.performClick();
        DialogFragment dialog = awaitDialog(activity, "AuthenticationDialog");
        assertEquals(View.VISIBLE, view(dialog, "pelrovio_iv_close_dia").getVisibility());

        view(dialog, "pelrovio_btn_submit").performClick();
        // An empty name is refused before any request, so the toast is there at once.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill(dialog, "pelrovio_et_authentication", "张三");
        fill(dialog, "pelrovio_et_input_id", "12345");
        view(dialog, "pelrovio_btn_submit").performClick();
        awaitToast("身份证号码格式不正确");
        // A malformed ID number is refused, and the dialog stays open.
        assertTrue(dialog.isAdded());

        fill(dialog, "pelrovio_et_input_id", "11010119900101123X");
        view(dialog, "pelrovio_btn_submit").performClick();
        // the SDK's toast, then the game's onAuthentication (H5GameActivity shows its own)
        awaitToast("实名认证成功");
        assertTrue(ShadowToast.showedToast("认证成功"));
        // The server account is found by the session id; both it and the session must show fcm "1"
        // and the ID number submitted.
        Account account = server.sessionAccount(PelrovioBaseInfo.gSessionObj.getSessionid());
        assertEquals("1", account.fcm);
        assertEquals("11010119900101123X", account.idCard);
        assertEquals("1", PelrovioBaseInfo.gSessionObj.getFcm());
        assertFalse(dialog.isAdded());
        // After verification the account page hides its registration row.
        assertEquals(View.GONE, row.getVisibility());

        PelrovioAPI.getInstance().authentication(activity);
        // A verified account only gets a toast, and no dialog opens.
        assertEquals("你已经实名认证过了", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "AuthenticationDialog"));
    }

    @Test
    public void realNameFromTheTipsAfterLogin() {
        // Switch 2 shows the real-name tips after login; their submit button replaces the tips
        // with a form that can still be closed or cancelled.
        H5GameActivity activity = loggedIn(2);
        DialogFragment tips = awaitDialog(activity, "XxAuthenticationTipsDialog");
        assertEquals("我知道了", ((TextView) view(tips, "pelrovio_btn_cancel")).getText().toString());
        view(tips, "pelrovio_btn_submit").performClick();
        DialogFragment dialog = awaitDialog(activity, "AuthenticationDialog");
        assertFalse(tips.isAdded());
        assertEquals(View.VISIBLE, view(dialog, "pelrovio_iv_close_dia").getVisibility());
        assertTrue(dialog.isCancelable());
    }

    @Test
    public void authenticationFromTheApiOpensTheDialogOnlyWhenLoggedIn() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        awaitDialog(activity, "logindialog");
        PelrovioAPI.getInstance().authentication(activity);
        // Idling the main looper runs any posted work, so the absent dialog is not just a dialog
        // that has not appeared yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(activity, "AuthenticationDialog"));

        logIn(activity, 1);
        PelrovioAPI.getInstance().authentication(activity);
        awaitDialog(activity, "AuthenticationDialog");
    }

    @Test
    public void theFormOpensEmptyForTheNextPlayer() {
        H5GameActivity activity = loggedIn(1);
        PelrovioAPI.getInstance().authentication(activity);
        DialogFragment dialog = awaitDialog(activity, "AuthenticationDialog");
        fill(dialog, "pelrovio_et_authentication", "张三");
        fill(dialog, "pelrovio_et_input_id", "11010119900101123X");
        view(dialog, "pelrovio_btn_submit").performClick();
        awaitToast("实名认证成功");

        PelrovioAPI.getInstance().logout(activity);
        logIn(activity, 1);
        PelrovioAPI.getInstance().authentication(activity);
        dialog = awaitDialog(activity, "AuthenticationDialog");
        // After logout and a new login, the form must not show the previous player's name or ID
        // number.
        assertEquals("", ((EditText) view(dialog, "pelrovio_et_authentication")).getText().toString());
        assertEquals("", ((EditText) view(dialog, "pelrovio_et_input_id")).getText().toString());
    }

    /** A started game with an account of that anti-addiction switch (sm_s.login) logged in. */
    private H5GameActivity loggedIn(int smLogin) {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        logIn(activity, smLogin);
        return activity;
    }

    /** Logs a new account in through the login dialog's account form. */
    private void logIn(H5GameActivity activity, int smLogin) {
        // Each call adds a new account, so a second logIn in the same test uses a different
        // player.
        Account account = server.addAccount("rn" + String.format("%08d", RANDOM.nextInt(100000000)), "realpass1");
        account.smLogin = smLogin;
        SdkTestSupport.loggedIn(activity, account.uname, account.pwd);
    }

    private static void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fill(DialogFragment dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }
}
