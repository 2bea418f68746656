/*
 * Robolectric tests of AccountDialog, the account page, and the dialogs it opens: change password,
 * bind and change phone, upgrade a generated account, and logout. Each test logs an account into
 * an H5GameActivity, opens the page through openAccountPage, and drives the dialogs by their
 * resource id names. It waits with idleUntil for server replies, toasts or dismissals, then checks
 * both the StandInServer account and the SDK's session. The tap helper clears Util's double-tap
 * guard before each click that goes through it, since steps follow each other faster than its 300
 * ms window.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.texts;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest {

    private static final Random RANDOM = new Random();
    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        // The eight-digit random suffix keeps this name distinct from accounts other tests add to
        // the shared server.
        Account account = server.addAccount("cp" + String.format("%08d", RANDOM.nextInt(100000000)), "oldpass1");
        H5GameActivity activity = started();
        SdkTestSupport.loggedIn(activity, account.uname, "oldpass1");
        DialogFragment page = openAccountPage(activity, null);

        view(page, "pelrovio_change_psd").performClick();
        DialogFragment change = awaitDialog(activity, "xxUserCenterDialog");
        fill(change, "pelrovio_old_psd", "oldpass1");
        fill(change, "pelrovio_new_psd", "newpass2");
        fill(change, "pelrovio_again_new_psd", "newpass3");
        tap(change, "pelrovio_btn_login_account");
        // The mismatch is caught before any request, so its toast is already there without
        // waiting.
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        fill(change, "pelrovio_old_psd", "wrongpw1");
        fill(change, "pelrovio_again_new_psd", "newpass2");
        tap(change, "pelrovio_btn_login_account");
        // A wrong old password is refused by the server; the dialog stays open for another try.
        awaitToast("原密码错误");
        assertTrue(change.isAdded());

        fill(change, "pelrovio_old_psd", "oldpass1");
        tap(change, "pelrovio_btn_login_account");
        awaitToast("修改密码成功");
        // The server account now holds the new password, and the dialog closes on success.
        assertEquals("newpass2", account.pwd);
        assertFalse(change.isAdded());

        // the remembered account now holds the new password, and it logs in
        PelrovioAPI.getInstance().logout(activity);
        DialogFragment login = awaitDialog(activity, "logindialog");
        // The login dialog fills in the remembered name and new password, and logging in with them
        // must give the same uid.
        assertEquals(account.uname, ((EditText) view(login, "pelrovio_account_login_account")).getText().toString());
        assertEquals("newpass2", ((EditText) view(login, "pelrovio_account_login_password")).getText().toString());
        view(login, "pelrovio_btn_login_account").performClick();
        idleUntil("login with the new password", () -> XXSDK.getInstance().getUser() != null);
        assertEquals(account.uid, PelrovioBaseInfo.gSessionObj.getUid());
    }

    @Test
    public void bindAPhoneThenChangeIt() {
        Account account = server.addAccount("bp" + String.format("%08d", RANDOM.nextInt(100000000)), "bindpass1");
        H5GameActivity activity = started();
        SdkTestSupport.loggedIn(activity, account.uname, "bindpass1");
        DialogFragment page = openAccountPage(activity, null);
        // With no phone bound, the change-phone row is hidden and the binding row shows.
        assertEquals(View.GONE, view(page, "pelrovio_tv_change_phone").getVisibility());

        view(page, "pelrovio_tv_binding_phone").performClick();
        DialogFragment bind = awaitDialog(activity, "xxBindingPhoneDialog");
        String first = newPhone();
        fill(bind, "pelrovio_account_phone", first);
        codeSent(bind, "pelrovio_btn_get_code");
        fill(bind, "pelrovio_et_input_code", wrongCode(first));
        tap(bind, "pelrovio_btn_bind_phone");
        awaitToast("验证码错误");
        // A wrong code leaves the server account with its empty phone.
        assertEquals("", account.phone);
        bindWithCode(bind, first);
        assertEquals(first, account.phone);
        assertEquals(View.GONE, view(page, "pelrovio_tv_binding_phone").getVisibility());
        assertEquals(View.VISIBLE, view(page, "pelrovio_tv_change_phone").getVisibility());

        view(page, "pelrovio_tv_change_phone").performClick();
        DialogFragment release = awaitDialog(activity, "changePhoneDialog");
        // The old phone is masked as its first three digits, four stars, then everything from
        // index 7, e.g. 13812345678 becomes 138****5678.
        assertEquals(first.substring(0, 3) + "****" + first.substring(7),
                ((TextView) view(release, "pelrovio_tv_old_phone")).getText().toString());
        codeSent(release, "pelrovio_btn_get_code");
        fill(release, "pelrovio_et_input_code", server.lastCode(first));
        // Confirming the code for the old phone reopens the binding dialog, titled for changing
        // the binding.
        tap(release, "pelrovio_bt_changephone_next");
        DialogFragment rebind = awaitDialog(activity, "xxBindingPhoneDialog");
        assertEquals("修改绑定", ((TextView) view(rebind, "pelrovio_tv_top_title")).getText().toString());
        String second = newPhone();
        fill(rebind, "pelrovio_account_phone", second);
        codeSent(rebind, "pelrovio_btn_get_code");
        bindWithCode(rebind, second);
        assertEquals(second, account.phone);
        // The session's phone follows the server's, not just the account.
        assertEquals(second, PelrovioBaseInfo.gSessionObj.getPhone());
    }

    @Test
    public void upgradeAGeneratedAccountAfterBindingAPhone() {
        H5GameActivity activity = started();
        DialogFragment login = awaitDialog(activity, "logindialog");
        EditText generated = view(login, "pelrovio_account_login_account");
        // The login dialog fills in a generated name asynchronously; registering needs the
        // agreement box ticked.
        idleUntil("generated account", () -> generated.getText().length() > 0);
        String uname = generated.getText().toString();
        ((CheckBox) view(login, "pelrovio_cb_register_agreement")).setChecked(true);
        view(login, "pelrovio_account_login_reg").performClick();
        idleUntil("registered", () -> XXSDK.getInstance().getUser() != null);
        Account account = server.account(uname);
        DialogFragment page = openAccountPage(activity, null);
        View upgradeRow = view(page, "pelrovio_tv_account_upgrade");
        // A generated account shows the upgrade row.
        assertEquals(View.VISIBLE, upgradeRow.getVisibility());

        // Before a phone is bound, the row leads through a hint dialog to phone binding; after
        // binding, the same row opens the upgrade form.
        upgradeRow.performClick();
        DialogFragment hint = awaitDialog(activity, "xxAccountUpgradeHintDialog");
        tap(hint, "pelrovio_btn_upgrade_account");
        DialogFragment bind = awaitDialog(activity, "xxBindingPhoneDialog");
        String phone = newPhone();
        fill(bind, "pelrovio_account_phone", phone);
        codeSent(bind, "pelrovio_btn_get_code");
        bindWithCode(bind, phone);

        upgradeRow.performClick();
        DialogFragment upgrade = awaitDialog(activity, "xxAccountUpgradeDialog");
        String newName = "up" + String.format("%08d", RANDOM.nextInt(100000000));
        fill(upgrade, "pelrovio_account_input_account", newName);
        fill(upgrade, "pelrovio_et_ungraccount_password", "uppass12");
        codeSent(upgrade, "pelrovio_btn_getverificationcode");
        fill(upgrade, "pelrovio_verificationcode_input", wrongCode(phone));
        tap(upgrade, "pelrovio_btn_upgrade_account");
        awaitToast("验证码错误");
        // A wrong code leaves the account still upgradeable.
        assertTrue(account.upgradeable);

        fill(upgrade, "pelrovio_verificationcode_input", server.lastCode(phone));
        tap(upgrade, "pelrovio_btn_upgrade_account");
        awaitToast("账号升级成功");
        // assertSame: the same server account is now found under the new name, so the account is
        // renamed rather than a new one made.
        assertSame(account, server.account(newName));
        assertEquals("uppass12", account.pwd);
        assertFalse(account.upgradeable);
        assertFalse(upgrade.isAdded());
        assertEquals(View.GONE, upgradeRow.getVisibility());
        assertEquals(newName, PelrovioBaseInfo.gSessionObj.getUname());
        // The login list kept on storage must hold the new name and password and no entry for the
        // old name.
        List<String> remembered = new ArrayList<>();
        for (LoginInfo info : LoginInfoUtils.getLoginInfoFormSDCard()) {
            remembered.add(info.getU() + "/" + info.getP());
        }
        assertTrue(remembered.contains(newName + "/uppass12"));
        assertFalse(remembered.toString().contains(uname + "/"));
        WebView web = activity.findViewById(R.id.webview);
        // The game's web page is reloaded with the new name in its URL.
        idleUntil("game page of the new name", () -> web.getUrl() != null && web.getUrl().contains("uname=" + newName));
    }

    @Test
    public void logoutFromTheAccountPage() {
        Account account = server.addAccount("lo" + String.format("%08d", RANDOM.nextInt(100000000)), "outpass1");
        H5GameActivity activity = started();
        SdkTestSupport.loggedIn(activity, account.uname, "outpass1");
        // A one-element array, so the lambda can record that the opener's logout callback ran.
        boolean[] openerClosed = {false};
        DialogFragment page = openAccountPage(activity, () -> openerClosed[0] = true);

        view(page, "pelrovio_tv_unsubscribe").performClick();
        idleUntil("account page closed", () -> !page.isAdded());
        // Logging out sends exactly one "unlogin" request, closes the page and clears user and
        // session.
        assertEquals(1, server.requests("unlogin").size());
        assertTrue(openerClosed[0]);
        assertNull(XXSDK.getInstance().getUser());
        assertNull(PelrovioBaseInfo.gSessionObj);
        awaitDialog(activity, "logindialog");
        Dialog loading = null;
        // Keeps the last shown dialog whose texts contain the logging-out message; if there is
        // none, loading stays null and the check below fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains("正在注销")) {
                loading = d;
            }
        }
        assertFalse(loading.isShowing());
    }

    @Test
    public void theAccountPageRecreatedWithTheActivityStillLogsOut() {
        Account account = server.addAccount("lr" + String.format("%08d", RANDOM.nextInt(100000000)), "outpass2");
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        SdkTestSupport.loggedIn(controller.get(), account.uname, "outpass2");
        openAccountPage(controller.get(), null);

        // recreate destroys and rebuilds the activity; the page is then found again under its tag
        // and must still log out.
        controller.recreate();
        DialogFragment page = awaitDialog(controller.get(), "accountPage");
        view(page, "pelrovio_tv_unsubscribe").performClick();
        idleUntil("account page closed", () -> !page.isAdded());
    }

    private static H5GameActivity started() {
        return Robolectric.buildActivity(H5GameActivity.class).setup().get();
    }

    private static DialogFragment openAccountPage(H5GameActivity activity, Runnable onLogout) {
        // Wraps onLogout so callers may pass null.
        new AccountDialog(() -> {
            if (onLogout != null) {
                onLogout.run();
            }
        }).show(activity.getFragmentManager(), "accountPage");
        return awaitDialog(activity, "accountPage");
    }

    private void bindWithCode(DialogFragment bind, String phone) {
        fill(bind, "pelrovio_et_input_code", server.lastCode(phone));
        tap(bind, "pelrovio_btn_bind_phone");
        awaitToast("手机绑定成功");
        assertFalse(bind.isAdded());
    }

    /** A tap some time after the last one: Util's double-tap guard (300 ms of real time) is cleared first. */
    private static void tap(DialogFragment dialog, String idName) {
        try {
            Field last = Util.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view(dialog, idName).performClick();
    }

    /** Asks for a code and waits for the reply, which starts the button's countdown. */
    private static void codeSent(DialogFragment dialog, String button) {
        tap(dialog, button);
        // The get-code button is disabled once the reply starts its countdown, so that marks the
        // reply as received.
        idleUntil("code reply", () -> !view(dialog, button).isEnabled());
    }

    private static void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fill(DialogFragment dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    private String wrongCode(String phone) {
        // Returns any six-digit code other than the last one sent: "111111" if the last was
        // "000000", otherwise "000000".
        return "000000".equals(server.lastCode(phone)) ? "111111" : "000000";
    }

    private static String newPhone() {
        // "13" plus nine zero-padded random digits gives an 11-digit number.
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }
}
