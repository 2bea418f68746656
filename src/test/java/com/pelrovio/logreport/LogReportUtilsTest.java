/*
 * Exercises LogReportUtils against the test server in two ways. Registration reports reach the GDT
 * action recorder only when the server's report rule allows ad reports. A crash thrown on a thread
 * is stored, uploaded at the next game start and then deleted. Each wait runs the main looper
 * through idleUntil. Progress is read from the server's recorded requests, GDTAction.ACTIONS and
 * Robolectric's log.
 */
package com.pelrovio.logreport;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.utilss.json.JsonUtility;
import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.pelrovio.gamesdk.utils.SPUtils;
import com.pelrovio.gamesdk.utils.XxCrashHandlerInfoUtils;
import com.pelrovio.support.SdkTestSupport;
import com.qq.gdt.action.GDTAction;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.ReportActions;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogReportUtilsTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        // The server object is shared by every test in the JVM and the first test turns this flag
        // off, so it is turned back on before the general reset.
        server.report.allowAdReports = true;
        SdkTestSupport.resetSdk();
    }

    @Test
    public void registrationReachesGdtOnlyWhenTheReportRuleAllows() throws Exception {
        // Starting the game sets up the SDK; GDT actions recorded during that start are then
        // cleared, so only registration reports are counted.
        Robolectric.buildActivity(H5GameActivity.class).setup();
        GDTAction.ACTIONS.clear();

        server.report.allowAdReports = false;
        LogReportUtils.getDefault().onRegisterSuccReport(session("20001", "refused"));
        // Every ad reporter asks its own rule; once GDT's was asked, each one asked has been refused.
        idleUntil("the GDT rule's refusal", () -> rulesAsked("Gdt/") > 0 && refusals() >= rulesAsked(""));
        // The recorded actions are the failure message, so a failure shows what was sent.
        assertFalse(GDTAction.ACTIONS.toString(), registered("20001"));

        server.report.allowAdReports = true;
        LogReportUtils.getDefault().onRegisterSuccReport(session("20002", "allowed"));
        idleUntil("GDT register action", () -> registered("20002"));
        // The refused registration still isn't recorded after the allowed one got through.
        assertFalse(registered("20001"));
    }

    @Test
    public void storedCrashLogIsUploadedAtTheNextStartThenDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The exception escapes the thread uncaught, and join() returns only after it has been
        // handled, so the stored crash log can be read right after.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in the game loop");
        });
        game.start();
        game.join();
        assertTrue(XxCrashHandlerInfoUtils.getCrashHandlerInfo(app).contains("boom in the game loop"));
        // Read before the restart so it can be compared with the error_time the upload sends.
        String crashTime = (String) SPUtils.get(app, "ERRORLOGTIME", "");

        // This start is the "next start" that uploads the stored log; the wait ends when the
        // stored log reads empty.
        Robolectric.buildActivity(H5GameActivity.class).setup();
        idleUntil("crash log deleted", () -> XxCrashHandlerInfoUtils.getCrashHandlerInfo(app).isEmpty());
        Map<String, String> sent = server.requests(ReportActions.CRASH_LOG_PATH).get(0);
        assertTrue(sent.get("msg").contains("IllegalStateException: boom in the game loop"));
        assertEquals("3", sent.get("type"));
        assertEquals("1001", sent.get("appid"));
        // Checked as non-empty so the equality below can't pass on two empty values.
        assertFalse(crashTime.isEmpty());
        assertEquals(crashTime, sent.get("error_time"));
    }

    private static LoginReturn session(String uid, String uname) throws Exception {
        // Parses a JSON object holding only uid and uname through the SDK's JSON utility to get a
        // LoginReturn.
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class),
                "{\"uid\":\"" + uid + "\",\"uname\":\"" + uname + "\"}");
    }

    private static boolean registered(String uid) {
        for (String action : GDTAction.ACTIONS) {
            // The uid must appear in quotes, so "20001" doesn't match inside a longer id.
            if (action.startsWith("REGISTER") && action.contains("\"" + uid + "\"")) {
                return true;
            }
        }
        return false;
    }

    private long rulesAsked(String vendor) {
        // Rule requests share one path and name their route in parameter r; the suffix picks
        // "Gdt/report-rule" for GDT, and with an empty vendor every route ending in "report-rule".
        return server.requests("/mvc/web/index.php").stream()
                .filter(p -> p.get("r").endsWith(vendor + "report-rule")).count();
    }

    private static long refusals() {
        // Counts the lines under the ad-report tag that carry the refusal marker.
        return ShadowLog.getLogsForTag("[LOG-REPORT-TO-AD]").stream()
                .filter(log -> log.msg.contains("不上报")).count();
    }
}
