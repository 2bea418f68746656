/*
 * Checks the assistant notice polling: a message added on the server before login must open the
 * assistant web dialog after the first poll. The poll must send the session's uid, and the dialog
 * loads the server's assistant page for the session's uname and uid.
 */
package com.pelrovio.gamesdk.assistant;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AssistantUtilTest {

    private final StandInServer server = SdkTestSupport.server();

    /** A notice goes to every account that logs in later: take it back so other tests' sessions get none. */
    @After
    public void reset() {
        // The message is removed before resetSdk so it cannot reach accounts that log in during
        // later tests.
        server.center.clearAssistantMessages();
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aNewNoticeOpensTheAssistantPageInAWebDialog() {
        server.center.addAssistantMessage("维护公告：今晚 2 点停服维护一小时");
        H5GameActivity activity = SdkTestSupport.startLoggedIn();

        // the first poll runs 1 s after login
        DialogFragment notice = awaitDialog(activity, "msgshowdialog");
        // The first getNotification request carries the logged-in session's uid.
        assertEquals(PelrovioBaseInfo.gSessionObj.getUid(), server.requests("getNotification").get(0).get("uid"));
        assertEquals("小助手", ((TextView) view(notice, "pelrovio_commom_web_title")).getText().toString());
        // The shadow WebView records the last URL loaded, which must start with the assistant path
        // plus the session's uname and uid.
        String page = shadowOf((WebView) view(notice, "pelrovio_commom_web")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.baseUrl() + "/assistant?uname=" + PelrovioBaseInfo.gSessionObj.getUname()
                + "&uid=" + PelrovioBaseInfo.gSessionObj.getUid()));
    }
}
