/*
 * Checks that HttpUtility sends a GET for the account URL to the server named by the
 * pelrovio.server property, keeping its path and query. route must replace only the URL's origin
 * with the property value. An empty property makes route return the URL unchanged, and the
 * property is restored afterwards.
 */
package com.pelrovio.gamesdk.net.net;

import static org.junit.Assert.assertEquals;

import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void requestsGoToTheSetServerWithPathAndQueryKept() {
        String url = BaseService.BASE_ACCOUNT_URL + "?do=kf&appid=7";
        HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", null, HttpUtility.HttpMethod.GET);
        assertEquals(200, result.state);
        // The server records each request's do key and params; the kf request with appid 7 must
        // have reached /mpsw/index.php.
        StandInServer.Recorded sent = server.recorded().stream()
                .filter(r -> "kf".equals(r.key) && "7".equals(r.params.get("appid"))).findFirst().get();
        assertEquals("/mpsw/index.php", sent.path);

        String base = System.getProperty("pelrovio.server");
        assertEquals(base + "/mpsw/index.php?do=kf&appid=7", HttpUtility.route(url));
        System.setProperty("pelrovio.server", "");
        try {
            assertEquals(url, HttpUtility.route(url));
        } finally {
            System.setProperty("pelrovio.server", base);
        }
    }
}
