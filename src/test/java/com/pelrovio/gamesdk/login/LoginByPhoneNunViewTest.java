/*
 * Runs the phone-code login end to end for a random number starting with 137. The code button must
 * count down sixty seconds and re-enable, and the code the server holds for that phone must log
 * in. A phone the server has not seen must yield a new account, a login as that account, a
 * registration report with reg_type 3 and a closed dialog.
 */
package com.pelrovio.gamesdk.login;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.widget.CountDownTimerButton;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Account;
import standin.StandInServer;

/** Phone login with the code the server made. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneNunViewTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void theServersCodeLogsInAndANewPhoneCountsAsARegistration() {
        // Eleven digits: the 137 prefix plus the clock modulo 10^8, zero-padded to eight places.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        view(login, "pelrovio_phone_login").performClick();
        ((EditText) view(login, "pelrovio_phonenum_input")).setText(phone);
        CountDownTimerButton getCode = view(login, "pelrovio_btn_getverificationcode");
        String label = getCode.getText().toString();
        getCode.performClick();
        // The button turns disabled once the send succeeds, so that state is the signal to stop
        // idling.
        idleUntil("code sent", () -> !getCode.isEnabled());
        assertEquals("发送验证码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("60秒", getCode.getText().toString());
        // Sixty seconds of main-looper time runs the countdown out, which restores the label saved
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals(label, getCode.getText().toString());

        ((EditText) view(login, "pelrovio_verificationcode_input")).setText(server.lastCode(phone));
        view(login, "pelrovio_btn_login_phonenum").performClick();
        idleUntil("login", () -> XXSDK.getInstance().getUser() != null);
        // findFirst().get() fails the test if no account with this phone was created by the login.
        Account made = server.accounts().stream().filter(a -> phone.equals(a.phone)).findFirst().get();
        assertEquals(made.uname, XXSDK.getInstance().getUser().getUsername());
        idleUntil("registration report", () -> server.requests("/api/datahubp/ods_uid_reg_log").stream()
                .anyMatch(p -> "3".equals(p.get("reg_type")) && made.uid.equals(p.get("uid"))));
        assertFalse(login.isAdded());
    }
}
