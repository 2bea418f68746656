package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the SDK's own servers (sign-in, pay and report) in the tests and in the start class.
 * One in-process HTTP server, state in memory. A request is routed by its form field {@code do},
 * else by {@code op}, else by its path (exact, or the longest registered prefix ending in '/').
 * Replies are one JSON object: {@code ret} 1 and the model's fields on success, otherwise
 * {@code ret} and {@code error} set to the code and {@code msg} to the text.
 * Every request is recorded; verification codes are printed as the "SMS".
 */
public class StandInServer {

    /** An ordinary refusal (wrong password, wrong code, bad input). */
    public static final int FAIL = -2;
    /** The session is unknown or has ended. */
    public static final int NO_SESSION = -3;
    public static final int UNKNOWN = -404;

    /** One recorded request. */
    public static class Recorded {
        public final String path;
        public final String key;
        public final Map<String, String> params;

        Recorded(String path, String key, Map<String, String> params) {
            this.path = path;
            this.key = key;
            this.params = params;
        }
    }

    /** What a route does with a request: returns a JSON map or a {@link Reply.Raw}. */
    interface Action {
        Object handle(Req req) throws Exception;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> paths = new HashMap<>();
    private final List<Recorded> recorded = new ArrayList<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int nextUid = 10001;

    public final AccountActions accountActions;
    public final PayActions pay;
    public final CenterActions center;
    public final ReportActions report;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        accountActions = new AccountActions(this);
        pay = new PayActions(this);
        center = new CenterActions(this);
        report = new ReportActions(this);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            System.out.println("Stand-in server at " + server.baseUrl);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    void onAction(String name, Action action) {
        actions.put(name, action);
    }

    void onPath(String path, Action action) {
        paths.put(path, action);
    }

    // ---- state for tests ----

    /** The account of that name, or null. */
    public synchronized Account account(String uname) {
        return accounts.get(uname);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Adds an account directly (for tests); its name must be free. */
    public synchronized Account addAccount(String uname, String pwd) {
        if (accounts.containsKey(uname)) {
            throw new IllegalArgumentException("account exists: " + uname);
        }
        Account account = new Account(uname, pwd, String.valueOf(nextUid++));
        accounts.put(uname, account);
        return account;
    }

    /** The account a session id belongs to, or null. */
    public synchronized Account sessionAccount(String sessionid) {
        Session session = sessions.get(sessionid);
        return session == null ? null : session.account;
    }

    /** The last code sent to that phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Decrypts a device id that the client encrypted with the private key handed out by getprivkey. */
    public String decryptUdid(String base64) {
        return accountActions.decryptUdid(base64);
    }

    /** A text message arriving at the one-key login number from that phone. */
    public synchronized void smsReceived(String fromPhone, String text) {
        accountActions.smsTokens.put(text.trim(), fromPhone);
    }

    /** The requests whose action ({@code do}/{@code op}) or path equals key, oldest first. */
    public synchronized List<Map<String, String>> requests(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Recorded r : recorded) {
            if (key.equals(r.key) || key.equals(r.path)) {
                list.add(r.params);
            }
        }
        return list;
    }

    /** Every request so far, oldest first. */
    public synchronized List<Recorded> recorded() {
        return new ArrayList<>(recorded);
    }

    public synchronized void clearRequests() {
        recorded.clear();
    }

    public List<CenterActions.Gift> gifts() {
        return center.gifts();
    }

    // ---- shared helpers for the actions (called under the server lock) ----

    Account newAccount(String uname, String pwd) {
        Account account = new Account(uname, pwd, String.valueOf(nextUid++));
        accounts.put(uname, account);
        return account;
    }

    void rename(Account account, String uname) {
        accounts.remove(account.uname);
        account.uname = uname;
        accounts.put(uname, account);
    }

    Session newSession(Account account) {
        Session session = new Session(randomId(), account);
        sessions.put(session.id, session);
        if (account != null) {
            account.sessionid = session.id;
        }
        return session;
    }

    /** The logged-in session of that id, or null. */
    Session loggedIn(String sessionid) {
        Session session = sessions.get(sessionid);
        return session == null || session.account == null ? null : session;
    }

    Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Makes a 6-digit code for the phone and "sends" it. */
    void sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** Null when the code is right (it is then used up), else the message to show. */
    String checkCode(String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (!sent.equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    static String randomId() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 26; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Object out;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(body, params);
            String key;
            Action action;
            if (!isEmpty(params.get("do"))) {
                key = params.get("do");
                action = actions.get(key);
            } else if (!isEmpty(params.get("op"))) {
                key = params.get("op");
                action = actions.get(key);
            } else {
                key = path;
                action = pathAction(path);
            }
            synchronized (this) {
                recorded.add(new Recorded(path, key, Collections.unmodifiableMap(params)));
                out = action == null
                        ? Reply.fail(UNKNOWN, "unknown action")
                        : action.handle(new Req(path, params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Reply.fail(-500, "server error: " + e);
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (out instanceof Reply.Raw) {
            Reply.Raw raw = (Reply.Raw) out;
            bytes = raw.bytes;
            type = raw.contentType;
            status = raw.status;
        } else {
            bytes = Json.write(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Action pathAction(String path) {
        Action action = paths.get(path);
        if (action != null) {
            return action;
        }
        String best = null;
        for (String p : paths.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : paths.get(best);
    }

    /** Form fields; report bodies come unencoded, so a value that does not decode is kept as sent. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
