/*
 * Drives the demo game activity through start, role reporting from the page, and user switching.
 * The page's JavaScript bridge is taken from the shadow of the WebView's Android view under the
 * name xinAnd and called directly. Accounts are created on the test server and logged in through
 * the dialog's account form. Results are read from server requests, TurboAgent.EVENTS, SDK statics
 * and log lines under the "pelrovio" tag.
 */
package com.renrorio.main;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.kwai.monitor.log.TurboAgent;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.AntiAddictionSystem;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.mobile.demo.R;
import com.pelrovio.support.SdkTestSupport;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.Account;
import standin.StandInServer;

/** The demo game: start and the H5 page's bridge for role data and switching user. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    /**
     * The page the WebView shows before login, and again after switching user.
     */
    private static final String BACKGROUND = "file:///android_asset/pelrovio_background.html";

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void startShowsTheBackgroundAndAsksForLogin() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        awaitDialog(activity, "logindialog");
        // Matched against whole log messages under the pelrovio tag.
        assertTrue(logged("初始化结果：0"));
        // After start the SDK holds app id 1001, the same id the reports send.
        assertEquals("1001", PelrovioBaseInfo.gAppId);
        assertEquals(BACKGROUND, ((WebView) activity.findViewById(R.id.webview)).getUrl());
        ImageView background = activity.findViewById(R.id.background);
        assertEquals(View.VISIBLE, background.getVisibility());
        // The image is awaited while visibility is checked at once, because the drawable may only
        // be set after later looper runs.
        idleUntil("background image", () -> background.getDrawable() != null);
    }

    @Test
    public void reportUserInfoPostsTheRoleToTheServerAndTheReporters() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        Account account = logIn(activity);
        // Cleared after login, so only events caused by this role report count.
        TurboAgent.EVENTS.clear();
        // roleLevel and moneyNum are JSON numbers here, yet reach the server as the strings "3"
        // and "50".
        bridge(activity).reportUserInfo("{\"dataType\":2,\"serverID\":\"s1\",\"serverName\":\"一区\","
                + "\"roleID\":\"r9\",\"roleName\":\"剑客\",\"roleLevel\":3,\"moneyNum\":50}");

        idleUntil("role report", () -> !server.requests("/face/andUserInfo.php").isEmpty());
        Map<String, String> role = server.requests("/face/andUserInfo.php").get(0);
        assertEquals("2", role.get("dataType"));
        // Six fields joined with "|", so a failure shows every value in one message.
        assertEquals("s1|一区|r9|剑客|3|50", role.get("serverID") + "|" + role.get("serverName") + "|"
                + role.get("roleID") + "|" + role.get("roleName") + "|" + role.get("roleLevel") + "|" + role.get("moneyNum"));
        // The uid and name aren't in the page's JSON, so the SDK adds them from the logged-in
        // account.
        assertEquals(account.uid, role.get("userid"));
        assertEquals(account.uname, role.get("uname"));
        // The ad reporter's "createRole <name>" event and the behavior log may arrive after the
        // server post, so both are awaited together.
        idleUntil("reporters", () -> TurboAgent.EVENTS.contains("createRole 剑客")
                && !server.requests("/api/datahubp/ods_game_behavior_log").isEmpty());
    }

    @Test
    public void switchUserLogsOutAndShowsTheLoginAgain() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        logIn(activity);
        WebView web = activity.findViewById(R.id.webview);
        // Waits until login has replaced the background page with the game page, so the return to
        // the background can be observed.
        idleUntil("game page", () -> !BACKGROUND.equals(web.getUrl()));

        bridge(activity).switchUser();
        awaitDialog(activity, "logindialog");
        assertTrue(logged("注销结果：0"));
        assertNull(PelrovioBaseInfo.gSessionObj);
        assertNull(XXSDK.getInstance().getUser());
        // timer() reads each object's mTimer field, which is null once its countdown is stopped.
        assertNull(SdkTestSupport.timer(AssistantUtil.getDefault()));
        assertNull(SdkTestSupport.timer(AntiAddictionSystem.getDefault()));
        assertEquals(BACKGROUND, web.getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.background).getVisibility());
    }

    /** The bridge the page calls as window.xinAnd. */
    private static H5GameActivity.WebViewJsInterface bridge(H5GameActivity activity) {
        WebView web = activity.findViewById(R.id.webview);
        // The SDK's WebView wraps an android.webkit.WebView from getView(); Robolectric's shadow
        // of that view keeps the objects added with addJavascriptInterface.
        return (H5GameActivity.WebViewJsInterface)
                shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("xinAnd");
    }

    /** Logs a new account in through the login dialog's account form. */
    private Account logIn(Activity activity) {
        // A new name on each run via nanoTime, with password secret1.
        Account account = server.addAccount("h5" + System.nanoTime() % 100000000, "secret1");
        SdkTestSupport.loggedIn(activity, account.uname, account.pwd);
        return account;
    }

    private static boolean logged(String text) {
        // Whole-message equality, so a line that merely contains the text doesn't count.
        return ShadowLog.getLogsForTag("pelrovio").stream().anyMatch(l -> text.equals(l.msg));
    }

}
