/*
 * Starts the game activity and waits until the SDK holds both the server's key and a device id.
 * The key request must carry the app id, and the id encrypted by BaseService must decrypt on the
 * server to Util's device parameters. An error log is then sent, and the fields the server
 * received are checked.
 */
package com.pelrovio.gamesdk.net.service;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void serverKeyEncryptsTheDeviceIdAndLogsReachTheServer() throws Exception {
        PelrovioApplicationContext context = PelrovioApplicationContext.shareContext();
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        idleUntil("device key", () -> context.privateKey != null && context.UDID != null);
        assertEquals(PelrovioBaseInfo.gAppId, server.requests("getprivkey").get(0).get("appid"));
        String deviceId = Util.getDeviceParams(activity);
        assertEquals(deviceId, context.UDID);
        assertEquals(deviceId, server.decryptUdid(BaseService.encryptUDID()));

        // The comma in the message reaches the server as a hyphen: "order 7, retry 2" is logged as
        // "order 7- retry 2".
        SystemService.getInstance().upErrorToServer("Pay", "order 7, retry 2");
        Map<String, String> log = server.requests("/mpsw/log.php").stream()
                .filter(sent -> "Pay".equals(sent.get("class"))).findFirst().get();
        assertEquals("order 7- retry 2", log.get("log"));
        assertEquals(PelrovioBaseInfo.gAppId, log.get("appid"));
        assertEquals(activity.getPackageName(), log.get("packagename"));
    }
}
