package standin;

/**
 * Report endpoints: the role report, the remote log, the operational reports
 * ({@code /api/datahubp/<tag>}), the ad conversion rule, collect and success-log calls, the crash-log
 * upload and the device activation. They are recorded by the server (see
 * {@link StandInServer#requests(String)}) and answered with ok; the report rule answers per
 * {@link #allowAdReports}.
 */
public class ReportActions {

    /** The path the crash-log upload (LogService.SDK_ERRORLOG_URL) posts to. */
    public static final String CRASH_LOG_PATH = "/mpsw/errorlog.php";

    /** The report rule: whether an ad conversion may be passed on to the ad network. */
    public volatile boolean allowAdReports = true;

    ReportActions(StandInServer server) {
        server.onPath("/face/andUserInfo.php", req -> Reply.ok("msg", "ok"));
        server.onPath("/mpsw/log.php", req -> Reply.ok("msg", "ok"));
        server.onPath("/api/datahubp/", req -> Reply.ok("msg", "ok"));
        server.onPath("/api/index.php", req -> Reply.ok("msg", "ok"));
        server.onPath("/mvc/web/index.php", this::adNotify);
        server.onPath(CRASH_LOG_PATH, req -> Reply.ok("msg", "ok"));
        server.onPath("/face/tj.php", req -> Reply.ok("msg", "ok"));
    }

    /** r=<Vendor>/report-rule answers the rule; r=<Vendor>/success-log is only recorded. */
    private Object adNotify(Req req) {
        String r = req.get("r");
        if (r.endsWith("/report-rule")) {
            if (allowAdReports) {
                return Reply.ok("report", 1, "msg", "上报");
            }
            java.util.Map<String, Object> refused = Reply.fail(StandInServer.FAIL, "不上报");
            refused.put("report", 0);
            return refused;
        }
        if (r.endsWith("/success-log")) {
            return Reply.ok("msg", "ok");
        }
        return Reply.fail(StandInServer.UNKNOWN, "unknown action");
    }
}
