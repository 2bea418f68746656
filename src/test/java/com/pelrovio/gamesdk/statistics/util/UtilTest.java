/*
 * Covers two Util paths. Starting the activity activates the device once. It sets a "yes" flag in
 * activate_xml under duoyuflag plus the app id, sends a step 3 hit with gid and ref to
 * /face/tj.php, and writes a remote log. A second activate call must send nothing. The other test
 * shows getStringFromMateData reading a key the manifest lacks from a file of that name in
 * external storage.
 */
package com.pelrovio.gamesdk.statistics.util;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void deviceIsActivatedOnceAndTheRemoteLogTellsOfIt() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // The flag marks finished activation; its key includes the app id, so activation is
        // tracked per app.
        idleUntil("activation flag", () -> "yes".equals(activity.getSharedPreferences("activate_xml",
                Context.MODE_PRIVATE).getString("duoyuflag" + PelrovioBaseInfo.gAppId, "")));
        List<Map<String, String>> hits = server.requests("/face/tj.php");
        assertEquals("3", hits.get(0).get("step"));
        assertEquals("1001", hits.get(0).get("gid"));
        assertEquals(activity.getPackageName(), hits.get(0).get("ref"));
        idleUntil("remote log", () -> server.requests("/mpsw/log.php").stream()
                .anyMatch(log -> "first open the game success".equals(log.get("log"))
                        && PelrovioBaseInfo.gAppId.equals(log.get("appid"))));

        // With the flag already set, activate must add no hit, so the count before and after is
        // equal.
        int sent = server.requests("/face/tj.php").size();
        Util.activate(activity);
        assertEquals(sent, server.requests("/face/tj.php").size());
    }

    @Test
    public void aMetaDataKeyTheManifestLacksIsReadFromItsSavedFile() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "KS_SAVED_NAME");
        // mkdirs creates the external storage directory in the test file system before the file is
        // written.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "saved_name".getBytes(StandardCharsets.UTF_8));
        assertEquals("saved_name", Util.getStringFromMateData(RuntimeEnvironment.getApplication(), "KS_SAVED_NAME"));
    }
}
