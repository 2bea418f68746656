/*
 * Exercises one-key phone login: the SDK texts a token and polls the server until the server says
 * it received it. With no SIM the click only shows a toast and sends nothing. With a ready SIM the
 * token goes to a fixed number, and the manifest must request SEND_SMS. The server then receives
 * the token from a random phone, and the SDK must log in as the account tied to that phone.
 */
package com.pelrovio.gamesdk.login;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

/** The one-key view: the SMS token, the server's polls, the login once the SMS is in. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneOneKeyEnterViewTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void theSmsTokenLogsInOnceTheServerHasTheSms() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        view(login, "pelrovio_phone_login").performClick();
        ShadowTelephonyManager phoneState = shadowOf(activity.getSystemService(TelephonyManager.class));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        // An absent SIM must stop the flow before any message is sent.
        phoneState.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        view(login, "pelrovio_img_entermoment").performClick();
        assertEquals("您的手机没有可用的SIM卡", ShadowToast.getTextOfLatestToast());
        assertNull(sms.getLastSentTextMessageParams());

        phoneState.setSimState(TelephonyManager.SIM_STATE_READY);
        phoneState.setSubscriberId("460001234567890");
        view(login, "pelrovio_img_entermoment").performClick();
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("106900000000", sent.getDestinationAddress());
        // requestedPermissions lists what the manifest asks for; Android needs SEND_SMS for
        // SmsManager to send.
        String[] requested = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.SEND_SMS));

        // The SDK polls reg_msg with the sent text before the server has the message; the first
        // poll's msg must equal the token.
        idleUntil("a poll before the SMS", () -> !server.requests("reg_msg").isEmpty());
        assertEquals(sent.getText(), server.requests("reg_msg").get(0).get("msg"));
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        // smsReceived ties the token to this phone; a later poll then logs in, and the user's
        // account must carry the phone.
        server.smsReceived(phone, sent.getText());
        idleUntil("login", () -> XXSDK.getInstance().getUser() != null);
        assertEquals(phone, server.account(XXSDK.getInstance().getUser().getUsername()).phone);
    }
}
