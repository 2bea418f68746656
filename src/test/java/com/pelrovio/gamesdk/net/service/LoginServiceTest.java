package com.pelrovio.gamesdk.net.service;

import static org.junit.Assert.assertEquals;

import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
