/*
 * Creates an account on the server with a phone set, then reaches xxForgetPsdDialog from the login
 * dialog and requests a code. A wrong code is refused and server.lastCode is accepted, after which
 * the new password is set in xxSetPsdDialog. The test then logs in with the new password through
 * the same login dialog reference, which stays open throughout.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DialogFragment;
import android.widget.EditText;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Account;
import standin.StandInServer;

/** Forgot password: a code to the bound phone, the check, a new password set and used. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPsdDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aCodeToTheBoundPhoneLetsANewPasswordBeSetAndUsed() {
        // The uname takes the last eight decimal digits of nanoTime, so repeated runs are unlikely
        // to clash with existing accounts. The starting password is oldpass1.
        Account account = server.addAccount("fp" + System.nanoTime() % 100000000, "oldpass1");
        // %08d pads the remainder to eight digits, so a remainder of 4217 gives 13600004217.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        // The phone is set on the server's account record, so the uname and phone entered below
        // match that record.
        account.phone = phone;
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        view(login, "pelrovio_account_login").performClick();
        view(login, "pelrovio_login_forget_password").performClick();

        DialogFragment forget = awaitDialog(activity, "xxForgetPsdDialog");
        ((EditText) view(forget, "pelrovio_input_account")).setText(account.uname);
        ((EditText) view(forget, "pelrovio_input_phone")).setText(phone);
        view(forget, "pelrovio_btn_get_code").performClick();
        idleUntil("code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send, the get-code button must be disabled.
        assertFalse(view(forget, "pelrovio_btn_get_code").isEnabled());
        EditText code = view(forget, "pelrovio_et_input_code");
        // Appending a digit produces a code that differs from the last one sent, so the 验证码错误
        // toast is expected.
        code.setText(server.lastCode(phone) + "9");
        view(forget, "pelrovio_btn_bind_phone").performClick();
        idleUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(server.lastCode(phone));
        view(forget, "pelrovio_btn_bind_phone").performClick();

        DialogFragment setPsd = awaitDialog(activity, "xxSetPsdDialog");
        ((EditText) view(setPsd, "pelrovio_input_newpsd")).setText("newpass2");
        ((EditText) view(setPsd, "pelrovio_input_newpsd_again")).setText("newpass2");
        view(setPsd, "pelrovio_btn_set_psd").performClick();
        // Setting the password must close both the forgot dialog and the set dialog, and the
        // server's account.pwd must then hold the new value.
        idleUntil("both closed", () -> !forget.isAdded() && !setPsd.isAdded());
        assertEquals("newpass2", account.pwd);

        ((EditText) view(login, "pelrovio_account_login_account")).setText(account.uname);
        ((EditText) view(login, "pelrovio_account_login_password")).setText("newpass2");
        view(login, "pelrovio_btn_login_account").performClick();
        // Login completes asynchronously, and the user object appears in XXSDK once it has.
        idleUntil("login", () -> XXSDK.getInstance().getUser() != null);
        assertEquals(account.uname, XXSDK.getInstance().getUser().getUsername());
    }
}
