/*
 * Tests of PelrovioAPI's public calls as a game would make them, with each result observed through
 * a test-owned RenroRioCallBack and a plain Activity. A test first calls initSDK and then logs in
 * through the login dialog against StandInServer. It checks that the session getters are null
 * before login and match the server account after it. Later tests cover refusing role data whose
 * type lies outside 0 to 5, and a logout that clears the session, stops the two timers and turns
 * auto-login off.
 */
package com.pelrovio.gamesdk;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.RenroRioCallBack;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.net.model.ExtensionBean;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.Account;
import standin.StandInServer;

/** The game's API: session getters, role data's type rule, logout, with a game callback of the test's. */
@RunWith(RobolectricTestRunner.class)
public class PelrovioAPITest {

    private final StandInServer server = SdkTestSupport.server();
    /**
     * The API is a singleton shared across tests; the Game and Activity are fresh for each test
     * instance.
     */
    private final PelrovioAPI api = PelrovioAPI.getInstance();
    private final Game game = new Game();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void sessionApiAnswersForTheLoggedInUser() {
        api.initSDK(activity, null, game);
        // The init callback reports 0; init starts at -1, so 0 proves the callback ran.
        assertEquals(0, game.init);
        // Before any login every session getter answers null.
        assertNull(api.getSessionId(activity));
        assertNull(api.getUid());
        assertNull(api.getUserInfo());
        assertNull(api.getAccountName(activity));

        Account account = logIn(newAccount());
        assertEquals(account.sessionid, api.getSessionId(activity));
        assertEquals(account.uid, api.getUid());
        assertEquals(account.uname, api.getAccountName(activity));
        PelrovioUser info = api.getUserInfo();
        // getUserID is numeric, so "" turns it into a string to compare with the server's uid.
        assertEquals(account.uid, info.getUserID() + "");
        assertEquals(account.sessionid, info.getToken());
        // The account from newAccount has a phone, so the user info must report it as bound.
        assertTrue(info.toString(), info.toString().contains("bindPhone=1"));

        api.setScreenOrientation(PelrovioAPI.SCREEN_ORIENTATION_LANDSCAPE);
        // The API's orientation constants are stored as the sensor variants of the platform's
        // orientations in PelrovioBaseInfo.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, PelrovioBaseInfo.screenOrientation);
        api.setScreenOrientation(PelrovioAPI.SCREEN_ORIENTATION_AUTO);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, PelrovioBaseInfo.screenOrientation);
        api.printVersion();
        // ShadowLog keeps the messages logged under the "version" tag, so the first one is the
        // printed version.
        assertEquals("2.0.0", ShadowLog.getLogsForTag("version").get(0).msg);
    }

    @Test
    public void roleDataOutsideTypes0To5IsRefused() {
        api.initSDK(activity, null, game);
        // Types 6 and -1 must not reach the server; only type 0 does, so exactly one report is
        // posted.
        api.submitExtendData(activity, role(6));
        api.submitExtendData(activity, role(-1));
        api.submitExtendData(activity, role(0));
        idleUntil("role report", () -> !server.requests("/face/andUserInfo.php").isEmpty());
        List<Map<String, String>> posted = server.requests("/face/andUserInfo.php");
        assertEquals(1, posted.size());
        assertEquals("0", posted.get(0).get("dataType"));
        // No one is logged in, so the report carries "nologin" as its user.
        assertEquals("nologin", posted.get(0).get("userid"));
    }

    @Test
    public void logoutClearsTheSessionAndStopsTheTimers() throws Exception {
        api.initSDK(activity, null, game);
        Account account = newAccount();
        // Switch 3 makes login arm the anti-addiction timer as well as the assistant's.
        account.smLogin = 3;
        logIn(account);
        assertTrue(SdkTestSupport.timer(AssistantUtil.getDefault()) != null && SdkTestSupport.timer(AntiAddictionSystem.getDefault()) != null);
        api.logout(activity);
        // Logout reports code 0 to the game, clears the session, and stops both timers.
        assertEquals(0, game.logout);
        assertNull(PelrovioBaseInfo.gSessionObj);
        assertNull(api.getSessionId(activity));
        assertNull(api.getUid());
        assertNull(SdkTestSupport.timer(AssistantUtil.getDefault()));
        assertNull(SdkTestSupport.timer(AntiAddictionSystem.getDefault()));
        // The default passed is true, so this holds only if logout stored false under
        // "isautologin".
        assertFalse((Boolean) SPUtils.get(activity, "isautologin", true));
        api.login(activity);
        // After logout, login must open the login dialog again rather than log back in
        // automatically.
        awaitDialog(activity, "logindialog");
    }

    private Account newAccount() {
        // Suffix is nanoTime mod 100000000; the phone is "139" plus eight zero-padded digits, 11
        // digits in all.
        Account account = server.addAccount("api" + System.nanoTime() % 100000000, "secret1");
        account.phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        return account;
    }

    /** Logs the account in through the login dialog's account form. */
    private Account logIn(Account account) {
        api.login(activity);
        SdkTestSupport.loggedIn(activity, account.uname, account.pwd);
        // Waits for onLoginResult, since the login dialog reports to the game asynchronously.
        idleUntil("login", () -> game.user != null);
        return account;
    }

    private static PelrovioUserExtraData role(int dataType) {
        PelrovioUserExtraData data = new PelrovioUserExtraData();
        data.setDataType(dataType);
        data.setServerID("s1");
        data.setServerName("一区");
        return data;
    }


    /** What the game hears. */
    private static class Game implements RenroRioCallBack {
        /**
         * Both codes start at -1, so a 0 shows that the callback actually arrived.
         */
        int init = -1;
        int logout = -1;
        PelrovioUser user;

        @Override
        public void onInitResult(int code) {
            init = code;
        }

        @Override
        public void onLoginResult(PelrovioUser user) {
            this.user = user;
        }

        @Override
        public void onLogoutResult(int code) {
            logout = code;
        }

        @Override
        public void onPayResult(int code) {
        }

        @Override
        public void onExitResult(boolean exit) {
        }

        @Override
        public void onAuthentication(int code, String message) {
        }

        @Override
        public void onExtension(ExtensionBean extension) {
        }
    }
}
