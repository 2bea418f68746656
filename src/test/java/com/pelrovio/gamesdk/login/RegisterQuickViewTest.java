/*
 * Covers quick registration on a fresh install. The dialog fills in a generated name and password,
 * and the agreement link opens the common web activity. Registering shows a card with the new
 * credentials, saves a PNG screenshot through the media store, stores the account on the server
 * and loads the game page with uid, uname and sessionid. A second test checks that the card's
 * texts survive recreating the activity.
 */
package com.pelrovio.gamesdk.login;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterQuickViewTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void quickRegistrationLogsInShowsTheCardAndSavesItsScreenshot() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        EditText account = view(login, "pelrovio_account_login_account");
        // The generated name arrives asynchronously, so both fields are read only once the name
        // field has text.
        idleUntil("generated account", () -> account.getText().length() > 0);
        String uname = account.getText().toString();
        String pwd = ((EditText) view(login, "pelrovio_account_login_password")).getText().toString();
        view(login, "tvAgreement").performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        // The agreement opens in the SDK's web activity, with its address passed as the url extra.
        assertEquals(PelrovioCommonWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://image.partnervendor.example/html/user_agreement.html", agreement.getStringExtra("url"));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Capturing writes to the first external image URI catches the screenshot bytes; the
        // stream has to be registered before register is pressed, since the save follows that
        // click.
        shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        ((CheckBox) view(login, "pelrovio_cb_register_agreement")).setChecked(true);
        view(login, "pelrovio_account_login_reg").performClick();

        DialogFragment card = awaitDialog(activity, "SignDialog");
        assertEquals(uname, ((TextView) view(card, "pelrovio_account_hint")).getText().toString());
        assertEquals(pwd, ((TextView) view(card, "pelrovio_psd_hint")).getText().toString());
        idleUntil("screenshot", () -> "截图已存至相册".equals(ShadowToast.getTextOfLatestToast()));
        // A PNG file starts with the byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // read "PNG".
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
        idleUntil("game user", () -> XXSDK.getInstance().getUser() != null);
        Account stored = server.account(uname);
        assertEquals(pwd, stored.pwd);
        // The session's uid must equal the stored account's uid, tying the SDK session to the new
        // account.
        assertEquals(stored.uid, PelrovioBaseInfo.gSessionObj.getUid());
        WebView web = activity.findViewById(R.id.webview);
        // getUrl() can be null before the first load, hence the null check.
        idleUntil("game page", () -> web.getUrl() != null && web.getUrl().contains("uid=" + stored.uid));
        assertTrue(web.getUrl().contains("uname=" + uname));
        assertTrue(web.getUrl().contains("sessionid=" + stored.sessionid));
    }

    @Test
    public void theCardRecreatedWithTheActivityStillShowsTheNewAccount() {
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        SdkTestSupport.loggedIn(controller.get());
        // After loggedIn, the card is found by its SignDialog tag and every text in its window is
        // collected; they must include the session's user name.
        List<String> shown = SdkTestSupport.texts(awaitDialog(controller.get(), "SignDialog").getDialog().getWindow().getDecorView());
        assertTrue(shown.contains(PelrovioBaseInfo.gSessionObj.getUname()));

        // recreate() destroys and rebuilds the activity; the card shown again must list the same
        // texts in the same order.
        controller.recreate();
        assertEquals(shown, SdkTestSupport.texts(awaitDialog(controller.get(), "SignDialog").getDialog().getWindow().getDecorView()));
    }
}
