/*
 * Checks that TwReportUtil's reports reach the test server under /api/datahubp/<tag>. Start, SDK
 * step and role reports carry the common user and device fields. Each payment order is reported
 * with its own id, price and status ids 11, 12 and 13. Login, heartbeat, step, user-info and
 * logout reports carry the logged-in uid. A second heartbeat start cancels the first Timer.
 * await() polls the recorded requests of a tag until one has the wanted field value.
 */
package com.pelrovio.report_tw;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.DialogFragment;
import android.os.Build;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.PelrovioAPI;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import standin.Account;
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
        // Starting the activity alone sends the device action log with action_id 2.
        Map<String, String> start = await("ods_device_action_log", "action_id", "2");
        assertUserAndDevice(activity, start);

        // The step number comes back as sdk_action_id, which is how await finds this report.
        TwReportUtil.getInstantce().ods_sdk_step_log(630);
        assertUserAndDevice(activity, await("ods_sdk_step_log", "sdk_action_id", "630"));

        TwReportUtil.getInstantce().ods_game_behavior_log(role());
        // role()'s server, role id, level and money come back as server_id, role_id, role_level
        // and remain_currency, each as a string.
        Map<String, String> sent = await("ods_game_behavior_log", "role_name", "剑客");
        assertUserAndDevice(activity, sent);
        assertEquals("s2", sent.get("server_id"));
        assertEquals("7001", sent.get("role_id"));
        assertEquals("12", sent.get("role_level"));
        assertEquals("300", sent.get("remain_currency"));
    }

    @Test
    public void eachOrderIsReportedWithItsOwnIdAndMoney() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        PelrovioAPI.getInstance().submitExtendData(activity, role());
        // Two prices, so each order's reports can be matched by pay_money as well as by order id.
        for (int price : new int[] {18, 45}) {
            PelrovioPayParams params = new PelrovioPayParams();
            params.setPrice(price);
            PelrovioAPI.getInstance().pay(activity, params);
            // pay() shows the pay dialog, and clicking a pay option starts the order; its id is
            // read from XxConnectSDK's pay params only after the click.
            DialogFragment pay = awaitDialog(activity, "xxPayDialog");
            view(pay, "pelrovio_ll_yhkpay").performClick();
            String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
            // The wait ends only when this order's reports at this price carry exactly the status
            // set 11, 12, 13; a missing or extra status keeps it waiting until the timeout.
            idleUntil("order " + oi, () -> server.requests("/api/datahubp/ods_pay_order_log").stream()
                    .filter(r -> oi.equals(r.get("order_id")) && String.valueOf(price).equals(r.get("pay_money")))
                    .map(r -> r.get("order_status_id")).collect(Collectors.toSet()).equals(Set.of("11", "12", "13")));
            // Dismissed so the next loop's awaitDialog finds a newly shown dialog.
            pay.dismiss();
        }
    }

    @Test
    public void loginAndLogoutReachTheReports() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // nanoTime modulo 100000000 gives up to eight digits after "tw", a new account name for
        // each run on the shared server.
        Account account = server.addAccount("tw" + System.nanoTime() % 100000000, "secret1");
        SdkTestSupport.loggedIn(activity, account.uname, account.pwd);
        await("ods_uid_login_log", "user_name", account.uname);
        // The heartbeat report sent after login identifies the user by uid.
        await("ods_sdk_heartbeat_log", "uid", account.uid);
        TwReportUtil.getInstantce().ods_sdk_step_log(640);
        assertEquals(account.uid, await("ods_sdk_step_log", "sdk_action_id", "640").get("uid"));
        // Only the phone number is set, and it is the value await matches on.
        TwReportUtil.getInstantce().ods_user_info_log("", "", "13800138000");
        assertEquals(account.uid, await("ods_user_info_log", "phone_number", "13800138000").get("uid"));

        PelrovioAPI.getInstance().logout(activity);
        assertEquals(account.uid, await("ods_uid_offline_log", "user_name", account.uname).get("uid"));
        // Logout stops the heartbeat, leaving TwReportUtil's mTimer null.
        assertNull(SdkTestSupport.timer(TwReportUtil.getInstantce()));
    }

    @Test
    public void aSecondLoginStopsTheFirstHeartBeat() {
        SdkTestSupport.startLoggedIn();
        // The Timer the first login's heartbeat left in mTimer.
        Timer first = (Timer) SdkTestSupport.timer(TwReportUtil.getInstantce());
        TwReportUtil.getInstantce().ods_sdk_heart_beat(true);
        // Only a cancelled Timer refuses new tasks.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    /** A role as the game's page sends it (H5GameActivity.reportUserInfo): no gender. */
    private static PelrovioUserExtraData role() {
        PelrovioUserExtraData role = new PelrovioUserExtraData();
        role.setDataType(3);
        role.setServerID("s2");
        role.setServerName("二区");
        role.setRoleName("剑客");
        role.setRoleID("7001");
        role.setRoleLevel("12");
        role.setMoneyNum("300");
        return role;
    }

    /** Waits for the report under that tag whose field has that value. */
    private Map<String, String> await(String tag, String field, String value) {
        // Each report tag has its own path.
        String path = "/api/datahubp/" + tag;
        idleUntil(tag, () -> find(server.requests(path), field, value) != null);
        // Looked up again after the wait, because the condition only yields a boolean.
        return find(server.requests(path), field, value);
    }

    private static Map<String, String> find(List<Map<String, String>> reports, String field, String value) {
        for (Map<String, String> report : reports) {
            // Calling equals on the wanted value handles a report without that field, which reads
            // as null; the first match wins.
            if (value.equals(report.get(field))) {
                return report;
            }
        }
        return null;
    }

    private static void assertUserAndDevice(H5GameActivity activity, Map<String, String> report) {
        assertEquals("android", report.get("os"));
        assertEquals(Build.MODEL, report.get("device_model"));
        // sdk_version must equal the SDK's own version field, and agent_id and site_id must equal
        // what CommonFunctionUtils gives for this activity.
        assertEquals(PelrovioBaseInfo.gVersion, report.get("sdk_version"));
        assertEquals("1001", report.get("game_id"));
        assertEquals("1", report.get("channel_id"));
        assertEquals(CommonFunctionUtils.getAgentId(activity), report.get("agent_id"));
        assertEquals(CommonFunctionUtils.getSiteId(activity), report.get("site_id"));
    }
}
