package com.pelrovio.gamesdk.login;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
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
    public void quickRegistrationLogsInAndShowsTheCard() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        DialogFragment login = awaitDialog(activity, "logindialog");
        EditText account = view(login, "pelrovio_account_login_account");
        idleUntil("generated account", () -> account.getText().length() > 0);
        String uname = account.getText().toString();
        String pwd = ((EditText) view(login, "pelrovio_account_login_password")).getText().toString();
        ((CheckBox) view(login, "pelrovio_cb_register_agreement")).setChecked(true);
        view(login, "pelrovio_account_login_reg").performClick();

        DialogFragment card = awaitDialog(activity, "SignDialog");
        assertEquals(uname, ((TextView) view(card, "pelrovio_account_hint")).getText().toString());
        assertEquals(pwd, ((TextView) view(card, "pelrovio_psd_hint")).getText().toString());
        idleUntil("game user", () -> XXSDK.getInstance().getUser() != null);
        Account stored = server.account(uname);
        assertEquals(pwd, stored.pwd);
        assertEquals(stored.uid, PelrovioBaseInfo.gSessionObj.getUid());
        WebView web = activity.findViewById(R.id.webview);
        idleUntil("game page", () -> web.getUrl() != null && web.getUrl().contains("uid=" + stored.uid));
        assertTrue(web.getUrl().contains("uname=" + uname));
        assertTrue(web.getUrl().contains("sessionid=" + stored.sessionid));
    }
}
