package com.pelrovio.report_tw;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwReportUtilTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void stepAndRoleReportsReachTheServerUnderTheirTags() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        Map<String, String> start = await("ods_device_action_log", "action_id", "2");
        assertUserAndDevice(activity, start);

        TwReportUtil.getInstantce().ods_sdk_step_log(630);
        assertUserAndDevice(activity, await("ods_sdk_step_log", "sdk_action_id", "630"));

        // As the game's page sends a role (H5GameActivity.reportUserInfo): no gender.
        PelrovioUserExtraData role = new PelrovioUserExtraData();
        role.setDataType(3);
        role.setServerID("s2");
        role.setServerName("二区");
        role.setRoleName("剑客");
        role.setRoleID("7001");
        role.setRoleLevel("12");
        role.setMoneyNum("300");
        TwReportUtil.getInstantce().ods_game_behavior_log(role);
        Map<String, String> sent = await("ods_game_behavior_log", "role_name", "剑客");
        assertUserAndDevice(activity, sent);
        assertEquals("s2", sent.get("server_id"));
        assertEquals("7001", sent.get("role_id"));
        assertEquals("12", sent.get("role_level"));
        assertEquals("300", sent.get("remain_currency"));
    }

    /** Waits for the report under that tag whose field has that value. */
    private Map<String, String> await(String tag, String field, String value) {
        String path = "/api/datahubp/" + tag;
        idleUntil(tag, () -> find(server.requests(path), field, value) != null);
        return find(server.requests(path), field, value);
    }

    private static Map<String, String> find(List<Map<String, String>> reports, String field, String value) {
        for (Map<String, String> report : reports) {
            if (value.equals(report.get(field))) {
                return report;
            }
        }
        return null;
    }

    private static void assertUserAndDevice(H5GameActivity activity, Map<String, String> report) {
        assertEquals("android", report.get("os"));
        assertEquals(Build.MODEL, report.get("device_model"));
        assertEquals(PelrovioBaseInfo.gVersion, report.get("sdk_version"));
        assertEquals("1001", report.get("game_id"));
        assertEquals("1", report.get("channel_id"));
        assertEquals(CommonFunctionUtils.getAgentId(activity), report.get("agent_id"));
        assertEquals(CommonFunctionUtils.getSiteId(activity), report.get("site_id"));
    }
}
