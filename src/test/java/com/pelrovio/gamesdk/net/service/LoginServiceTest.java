/*
 * Calls LoginService directly against the shared server. uploadGameInfo must return 1 and send
 * uname, appid and server_id to loginlog. register must store a password containing &, =, + and %
 * exactly as given.
 */
package com.pelrovio.gamesdk.net.service;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void gameServerLoginIsUploaded() throws Exception {
        assertEquals(1, new LoginService().uploadGameInfo("player1", "1001", "s9"));
        Map<String, String> sent = server.requests("loginlog").get(0);
        assertEquals("player1", sent.get("uname"));
        assertEquals("1001", sent.get("appid"));
        assertEquals("s9", sent.get("server_id"));
    }

    @Test
    public void registrationKeepsAPasswordWithFormCharacters() throws Exception {
        // The activity is built so the SDK fetches its device key; register runs only after
        // privateKey is set.
        Robolectric.buildActivity(H5GameActivity.class).setup();
        idleUntil("device key", () -> PelrovioApplicationContext.shareContext().privateKey != null);
        // The clock suffix keeps the name unique on the shared server across runs.
        String uname = "svc" + System.nanoTime() % 100000000;
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "1001");
        new LoginService().register(uname, "a&b=c+d%", params);
        assertEquals("a&b=c+d%", server.account(uname).pwd);
    }
}
