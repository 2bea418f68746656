/*
 * Drives the login dialog of a freshly set-up game activity through its account form. The tests
 * cover a refused and then accepted password, the remembered-account list with pick and delete,
 * and the customer-service contact built from the server's kf settings. accountForm builds the
 * activity and stores it in the activity field that later checks read. logIn fills the form and
 * presses login, and fields reads it back.
 */
package com.pelrovio.gamesdk.login;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.row;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.utils.LoginInfoUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Account;
import standin.StandInServer;

/** Account login, remembered accounts, customer service on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginByAccountViewTest {

    /**
     * Accounts, recorded requests and the kf settings all live on this shared server, and the
     * tests change them.
     */
    private final StandInServer server = SdkTestSupport.server();
    /**
     * Set by accountForm, so each test calls that before reading this field.
     */
    private H5GameActivity activity;

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        Account account = newAccount();
        DialogFragment login = accountForm();
        logIn(login, account.uname, "wrong1");
        // A wrong password leaves no SDK user; the server's refusal message is shown as the latest
        // toast.
        idleUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(XXSDK.getInstance().getUser());

        logIn(login, account.uname, account.pwd);
        WebView web = activity.findViewById(R.id.webview);
        // Waiting on uid in the page URL ensures the game page has loaded before its uname and
        // sessionid parts are checked.
        idleUntil("game page", () -> web.getUrl().contains("uid=" + account.uid));
        assertTrue(web.getUrl().contains("uname=" + account.uname));
        assertTrue(web.getUrl().contains("sessionid=" + account.sessionid));
        // The extLogin report must carry the session id as phpsessid and the user name as openid
        // inside its JSON extension field.
        Map<String, String> ext = server.requests("extLogin").get(0);
        assertEquals(account.sessionid, ext.get("phpsessid"));
        assertTrue(ext.get("extension").contains("\"openid\":\"" + account.uname + "\""));
    }

    @Test
    public void savedAccountsFillInAndCanBePickedOrDeleted() {
        Account a = newAccount();
        Account b = newAccount();
        DialogFragment login = accountForm();
        ((CheckBox) view(login, "pelrovio_cb_remember_pad")).setChecked(false);
        logIn(login, a.uname, a.pwd);
        idleUntil("login of a", () -> XXSDK.getInstance().getUser() != null);
        PelrovioAPI.getInstance().logout(activity);
        login = awaitDialog(activity, "logindialog");
        assertEquals(a.uname + "/", fields(login));
        logIn(login, b.uname, b.pwd);
        idleUntil("login of b", () -> XXSDK.getInstance().getUser() != null);
        PelrovioAPI.getInstance().logout(activity);
        login = awaitDialog(activity, "logindialog");
        assertEquals(b.uname + "/" + b.pwd, fields(login));

        // The more button opens a popup list, newest first; in each row child 0 shows the name and
        // child 2 deletes the entry.
        view(login, "pelrovio_account_login_more").performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(b.uname, ((TextView) row(list, 0).getChildAt(0)).getText().toString());
        assertEquals(a.uname, ((TextView) row(list, 1).getChildAt(0)).getText().toString());
        // Picking a fills its name and, since its password was never saved, an empty password
        // field.
        row(list, 1).getChildAt(0).performClick();
        assertEquals(a.uname + "/", fields(login));
        // The one entry left is a, so this row-1 delete removed b: the pick moved a to the top of
        // the list.
        row(list, 1).getChildAt(2).performClick();
        assertEquals(1, LoginInfoUtils.getLoginInfoFormSDCard().size());
        assertEquals(a.uname, LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU());
        assertEquals(a.uname, ((TextView) row(list, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void theKfReplysCustomerServiceShowsOnTheLoginScreen() {
        // kft is set to 0 to select the layout with the kfq row visible and the phone row gone;
        // finally puts the old value back for other tests.
        String kft = server.center.kf.put("kft", "0");
        try {
            DialogFragment login = accountForm();
            TextView qq = view(login, "pelrovio_login_customer_tv");
            assertEquals(server.center.kf.get("kfq"), qq.getText().toString());
            assertEquals(View.VISIBLE, view(login, "pelrovio_account_customer_qq_ll").getVisibility());
            assertEquals(View.GONE, view(login, "pelrovio_account_customer_phone_ll").getVisibility());
            // Tapping the contact text starts a VIEW intent on the server's kfq_url.
            qq.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(server.center.kf.get("kfq_url"), open.getDataString());
        } finally {
            server.center.kf.put("kft", kft);
        }
    }

    private Account newAccount() {
        // The nanosecond clock keeps accounts from different runs apart on the shared server; the
        // name gets up to eight digits and the password up to three.
        return server.addAccount("acc" + System.nanoTime() % 100000000, "secret" + System.nanoTime() % 1000);
    }

    /** The login dialog switched from quick registration (a fresh install) to the account form. */
    private DialogFragment accountForm() {
        // A fresh install opens the dialog on quick registration; the account-login link switches
        // the same dialog to the form.
        activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        view(login, "pelrovio_account_login").performClick();
        return login;
    }

    /**
     * Fills both fields and presses login without waiting, so callers follow it with idleUntil.
     */
    private static void logIn(DialogFragment login, String uname, String pwd) {
        ((EditText) view(login, "pelrovio_account_login_account")).setText(uname);
        ((EditText) view(login, "pelrovio_account_login_password")).setText(pwd);
        view(login, "pelrovio_btn_login_account").performClick();
    }

    /**
     * Joins the fields as name/password, so an empty remembered password reads as "name/".
     */
    private static String fields(DialogFragment login) {
        return ((EditText) view(login, "pelrovio_account_login_account")).getText() + "/"
                + ((EditText) view(login, "pelrovio_account_login_password")).getText();
    }
}
