package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Sign-in and account actions of the account endpoint: registration, login (password, phone code,
 * one-key SMS), extLogin, password reset and change, phone binding, account upgrade, real name,
 * anti-addiction clock-in, logout, and the device key.
 */
public class AccountActions {

    /**
     * Account names are 6 to 20 ASCII letters, digits or underscores; passwords are 6 to 20
     * characters without whitespace, so "abc 123" fails.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{6,20}");
    private static final Pattern PWD = Pattern.compile("\\S{6,20}");
    /**
     * 11 digits with a leading 1.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /**
     * 18 characters: 17 digits, then a digit or X in either case.
     */
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    /**
     * Captures the string value of a "uuid" key in the extension JSON text.
     */
    private static final Pattern EXT_UUID = Pattern.compile("\"uuid\"\\s*:\\s*\"([^\"]*)\"");
    /** Play time one clock-in stands for (the client clocks in every 300 s). */
    private static final int CLOCK_IN_PERIOD = 300;

    /**
     * Messages for anti-addiction codes. setClockIn produces -1002 for a verified non-adult out of
     * time and -1008 for an unverified one; antiAddiction gives a general text for any code not
     * listed.
     */
    private static final Map<Integer, String> ANTI_ADDICTION = new HashMap<>();

    static {
        ANTI_ADDICTION.put(-1001, "根据防沉迷规定，每日22时至次日8时不能进入游戏");
        ANTI_ADDICTION.put(-1002, "您今日的游戏时间已用完，请注意休息");
        ANTI_ADDICTION.put(-1003, "您今日的游戏时间即将用完，请合理安排游戏时间");
        ANTI_ADDICTION.put(-1007, "您正在以游客身份体验游戏，请尽快完成实名认证");
        ANTI_ADDICTION.put(-1008, "您的游客体验时间已用完，请完成实名认证后继续游戏");
    }

    private final StandInServer server;
    /**
     * Made fresh for each instance, so a private key handed out by getprivkey only fits the
     * AccountActions that generated it.
     */
    private final KeyPair keys;
    /** One-key login: SMS text (token) -> the phone it came from. */
    final Map<String, String> smsTokens = new HashMap<>();

    AccountActions(StandInServer server) {
        this.server = server;
        try {
            // A 1024-bit RSA pair; a missing RSA provider is rethrown as an unchecked
            // IllegalStateException.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Each action name a client may send gets its handler here.
        server.onAction("getprivkey", this::getPrivKey);
        server.onAction("get_reg_user", this::getRegUser);
        server.onAction("reg", this::reg);
        server.onAction("login", this::login);
        server.onAction("extLogin", this::extLogin);
        server.onAction("getuuid", this::getUuid);
        server.onAction("get_login_phone_code", this::getLoginPhoneCode);
        server.onAction("check_login_phone_code", this::checkLoginPhoneCode);
        server.onAction("reg_msg", this::regMsg);
        server.onAction("getpwd_mobile_code", this::getPwdMobileCode);
        server.onAction("getpwd_mobile_check", this::getPwdMobileCheck);
        server.onAction("getpwd_mobile_setpwd", this::getPwdMobileSet);
        server.onAction("password", this::password);
        server.onAction("bind_phone_code", this::bindPhoneCode);
        server.onAction("bind_phone", this::bindPhone);
        server.onAction("release_phone_code", this::releasePhoneCode);
        server.onAction("verify_release_phone", this::verifyReleasePhone);
        server.onAction("checkBindPhones", this::checkBindPhones);
        server.onAction("accountUpCode", this::accountUpCode);
        server.onAction("accountUp", this::accountUp);
        server.onAction("setFcm", this::setFcm);
        server.onAction("setClockIn", this::setClockIn);
        server.onAction("unlogin", this::unlogin);
        // loginlog only acknowledges; nothing is stored.
        server.onAction("loginlog", req -> Reply.ok("msg", "ok"));
    }

    // ---- device key ----

    private Object getPrivKey(Req req) {
        // Hands out the private key, Base64 of its encoded form. decryptUdid decrypts with the
        // public half, so it only accepts data encrypted with this private key.
        return Reply.ok("pri_k2", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
    }

    String decryptUdid(String base64) {
        try {
            // The MIME decoder skips line breaks. Spaces go back to '+' because form decoding
            // turns an unescaped '+' into a space.
            byte[] data = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPublic());
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // getUuid catches this and then treats the value as a plain device id.
            throw new IllegalArgumentException("not a device id encrypted with the handed-out key: " + base64, e);
        }
    }

    // ---- registration and login ----

    private Object getRegUser(Req req) {
        String uname;
        do {
            // nextInt gives 0 to 9999999, padded to seven digits, so 42 becomes pl0000042; the
            // loop retries until the name is free. Nothing is stored, so the name may be taken by
            // the time it is sent to reg.
            uname = "pl" + String.format("%07d", StandInServer.RANDOM.nextInt(10000000));
        } while (server.accounts.containsKey(uname));
        return Reply.ok("uname", uname, "pwd", randomPassword());
    }

    private Object reg(Req req) {
        String uname = req.get("uname");
        String pwd = req.get("pwd");
        String bad = checkNameAndPassword(uname, pwd);
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        if (server.accounts.containsKey(uname)) {
            return Reply.fail(StandInServer.FAIL, "该账号已被注册");
        }
        Account account = server.newAccount(uname, pwd);
        // Registered accounts may later be renamed and given a new password through accountUp;
        // isNew is 1.
        account.upgradeable = true;
        return loginReply(account, 1);
    }

    private Object login(Req req) {
        Account account = server.accounts.get(req.get("uname"));
        if (account == null) {
            return Reply.fail(StandInServer.FAIL, "账号不存在");
        }
        String pwd = req.get("pwd");
        // With type 2 the client sends the MD5 hex of the password, the same value loginReply
        // hands out in p, compared ignoring case; any other type compares plain text.
        boolean right = "2".equals(req.get("type")) ? md5(account.pwd).equalsIgnoreCase(pwd) : account.pwd.equals(pwd);
        if (!right) {
            return Reply.fail(StandInServer.FAIL, "密码错误");
        }
        // Forced mode (smLogin 3 or more) blocks login only for a verified non-adult with no time
        // left. An unverified account still logs in and is stopped at clock-in with -1008.
        if (account.smLogin >= 3 && account.adult != 1 && "1".equals(account.fcm) && account.gameTime <= 0) {
            return antiAddiction(-1002);
        }
        return loginReply(account, 0);
    }

    private Object extLogin(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        Account account = session.account;
        // A non-empty uuid found in the extension is recorded as a device of this account, which
        // getUuid later looks up.
        Matcher m = EXT_UUID.matcher(req.get("extension"));
        if (m.find() && !m.group(1).isEmpty()) {
            account.devices.add(m.group(1));
        }
        // The session id doubles as the token.
        return Reply.ok("userID", account.uid, "thirdUserID", account.uid, "username", account.uname,
                "thirdUsername", account.uname, "token", session.id, "extension", "");
    }

    /** The accounts used on the device named by uuid (encrypted or plain) or device_id, oldest first. */
    private Object getUuid(Req req) {
        String device = req.get("uuid");
        // A uuid that fails RSA decryption is used as sent. Without a uuid, device_id is used
        // instead.
        if (!device.isEmpty()) {
            try {
                device = decryptUdid(device);
            } catch (IllegalArgumentException e) {
                // sent in plain text
            }
        } else {
            device = req.get("device_id");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account account : server.accounts.values()) {
            // An empty device id matches nothing and gives an empty list. Each entry carries the
            // MD5 password p, which fits a type 2 login.
            if (!device.isEmpty() && account.devices.contains(device)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("u", account.uname);
                item.put("p", md5(account.pwd));
                list.add(item);
            }
        }
        return Reply.ok("data", list);
    }

    private Object getLoginPhoneCode(Req req) {
        String phone = req.get("phone").trim();
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(StandInServer.FAIL, "请输入正确的手机号");
        }
        // A session without an account holds the phone until check_login_phone_code, whose
        // phpsessid must be the sessionid returned here.
        Session session = server.newSession(null);
        session.phone = phone;
        server.sendCode(phone);
        return Reply.ok("msg", "验证码已发送", "sessionid", session.id);
    }

    private Object checkLoginPhoneCode(Req req) {
        // Read straight from sessions: the session started by get_login_phone_code holds only the
        // phone.
        Session session = server.sessions.get(req.get("phpsessid"));
        if (session == null || session.phone == null) {
            return Reply.fail(StandInServer.FAIL, "请先获取验证码");
        }
        String bad = server.checkCode(session.phone, req.get("code").trim());
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        return phoneLogin(session.phone);
    }

    /** One-key login: succeeds once the SMS with this token has arrived (see StandInServer.smsReceived). */
    private Object regMsg(Req req) {
        // remove makes each token good for a single login. Until the SMS has been registered the
        // client gets -1 and can ask again.
        String phone = smsTokens.remove(req.get("msg").trim());
        if (phone == null) {
            return Reply.fail(-1, "还未收到短信，请稍候");
        }
        return phoneLogin(phone);
    }

    /** Logs in the account bound to the phone, or makes one for a new phone (isNew 1). */
    private Object phoneLogin(String phone) {
        // A known phone logs into its account. Otherwise an sj account with a random password is
        // made and bound to the phone, with isNew 1; such accounts are not upgradeable.
        Account account = server.findByPhone(phone);
        if (account != null) {
            return loginReply(account, 0);
        }
        String uname;
        do {
            uname = "sj" + String.format("%07d", StandInServer.RANDOM.nextInt(10000000));
        } while (server.accounts.containsKey(uname));
        account = server.newAccount(uname, randomPassword());
        account.phone = phone;
        return loginReply(account, 1);
    }

    private Map<String, Object> loginReply(Account account, int isNew) {
        // Each call opens a new session, whose id the client sends back as phpsessid.
        Session session = server.newSession(account);
        Map<String, Object> smS = new LinkedHashMap<>();
        // sm_s is a nested object whose login field carries the account's anti-addiction mode.
        smS.put("login", account.smLogin);
        return Reply.ok("msg", "登录成功",
                "uid", account.uid,
                "uname", account.uname,
                "sessionid", session.id,
                "p", md5(account.pwd),
                "fcm", account.fcm,
                "adult", account.adult,
                "game_time", account.gameTime,
                "bindPhone", account.hasPhone() ? "1" : "0",
                "phone", account.phone,
                "isNew", isNew,
                "giftflag", server.center.hasGiftFor(account),
                "isHaveAccountUpgrade", account.upgradeable ? 1 : 0,
                "sm_s", smS);
    }

    // ---- password reset and change ----

    private Object getPwdMobileCode(Req req) {
        Account account = server.accounts.get(req.get("uname"));
        String phone = req.get("phone");
        if (account == null) {
            return Reply.fail(StandInServer.FAIL, "账号不存在");
        }
        // The phone must be the one bound to the account; the session opened here carries it to
        // getpwd_mobile_check.
        if (!phone.equals(account.phone)) {
            return Reply.fail(StandInServer.FAIL, "该手机号不是此账号绑定的手机号");
        }
        Session session = server.newSession(null);
        session.phone = phone;
        server.sendCode(phone);
        return Reply.ok("msg", "验证码已发送", "sessionid", session.id);
    }

    private Object getPwdMobileCheck(Req req) {
        Session session = server.sessions.get(req.get("phpsessid"));
        Account account = server.accounts.get(req.get("uname"));
        String phone = req.get("phone");
        if (session == null || session.phone == null) {
            return Reply.fail(StandInServer.FAIL, "请先获取验证码");
        }
        // The account, the request and the session must all name the same phone, so a code sent
        // for one account cannot reset another.
        if (account == null || !phone.equals(account.phone) || !phone.equals(session.phone)) {
            return Reply.fail(StandInServer.FAIL, "该手机号不是此账号绑定的手机号");
        }
        String bad = server.checkCode(phone, req.get("code"));
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        // Allows this session to set this account's password once; getpwd_mobile_setpwd clears the
        // mark.
        session.resetFor = account;
        return Reply.ok("msg", "验证成功");
    }

    /** The set-password step of the reset: uname, newpwd, phpsessid (the session of the code). */
    private Object getPwdMobileSet(Req req) {
        Session session = server.sessions.get(req.get("phpsessid"));
        // The uname must be the account verified on this session.
        if (session == null || session.resetFor == null || !session.resetFor.uname.equals(req.get("uname"))) {
            return Reply.fail(StandInServer.FAIL, "验证已失效，请重新获取验证码");
        }
        // newpwd when present, else pwd.
        String pwd = req.params.containsKey("newpwd") ? req.get("newpwd") : req.get("pwd");
        if (!PWD.matcher(pwd).matches()) {
            return Reply.fail(StandInServer.FAIL, "密码须为6-20位，不能含空格");
        }
        session.resetFor.pwd = pwd;
        // Cleared so that the same verification cannot set the password twice.
        session.resetFor = null;
        return Reply.ok("msg", "密码设置成功");
    }

    private Object password(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        // The old password is compared as plain text, not as MD5.
        if (!session.account.pwd.equals(req.get("pwd"))) {
            return Reply.fail(StandInServer.FAIL, "原密码错误");
        }
        String newpwd = req.get("newpwd");
        if (!PWD.matcher(newpwd).matches()) {
            return Reply.fail(StandInServer.FAIL, "密码须为6-20位，不能含空格");
        }
        session.account.pwd = newpwd;
        return Reply.ok("msg", "修改密码成功");
    }

    // ---- phone binding ----

    private Object bindPhoneCode(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        Account account = session.account;
        String phone = req.get("phone");
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(StandInServer.FAIL, "请输入正确的手机号");
        }
        // Refuses a phone bound to another account; the account's own phone passes this check.
        Account owner = server.findByPhone(phone);
        if (owner != null && owner != account) {
            return Reply.fail(StandInServer.FAIL, "该手机号已绑定其他账号");
        }
        // An account that already has a phone may start a new binding only after
        // verify_release_phone.
        if (account.hasPhone() && !account.phoneReleased) {
            return Reply.fail(StandInServer.FAIL, "该账号已绑定手机");
        }
        // The phone waits on the session until bind_phone checks its code.
        session.phone = phone;
        server.sendCode(phone);
        return Reply.ok("msg", "验证码已发送");
    }

    /** Binds the phone of this session's earlier bind_phone_code. */
    private Object bindPhone(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        if (session.phone == null) {
            return Reply.fail(StandInServer.FAIL, "请先获取验证码");
        }
        String bad = server.checkCode(session.phone, req.get("code"));
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        // Binding ends the release and clears the pending phone, so another bind needs a fresh
        // code request.
        session.account.phone = session.phone;
        session.account.phoneReleased = false;
        session.phone = null;
        return Reply.ok("msg", "手机绑定成功");
    }

    private Object releasePhoneCode(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        String bad = checkBoundPhone(session.account, req.get("phone"));
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        // The code goes to the bound phone, which checkBoundPhone has just matched with the
        // request.
        server.sendCode(session.account.phone);
        return Reply.ok("msg", "验证码已发送");
    }

    private Object verifyReleasePhone(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        String bad = checkBoundPhone(session.account, req.get("phone"));
        if (bad == null) {
            bad = server.checkCode(session.account.phone, req.get("code"));
        }
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        // The old phone stays bound; the flag only lets bind_phone_code accept a new phone.
        session.account.phoneReleased = true;
        return Reply.ok("msg", "验证成功");
    }

    private static String checkBoundPhone(Account account, String phone) {
        if (!account.hasPhone()) {
            return "该账号未绑定手机";
        }
        if (!account.phone.equals(phone)) {
            return "手机号与绑定的手机号不一致";
        }
        return null;
    }

    // ---- account upgrade ----

    private Object checkBindPhones(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        // Answers ok after the session check; the code field carries the state: 0 means no upgrade
        // is needed, -16 means a phone must be bound first, and 1 means the upgrade can go ahead.
        if (!session.account.upgradeable) {
            return Reply.ok("code", 0, "msg", "该账号无需升级");
        }
        if (!session.account.hasPhone()) {
            return Reply.ok("code", -16, "msg", "请先绑定手机");
        }
        return Reply.ok("code", 1, "msg", "");
    }

    private Object accountUpCode(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        Object refused = checkUpgrade(session.account, req.get("uname"), req.get("pwd"));
        if (refused != null) {
            return refused;
        }
        server.sendCode(session.account.phone);
        return Reply.ok("msg", "验证码已发送");
    }

    private Object accountUp(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        Account account = session.account;
        String uname = req.get("uname");
        // Checked again because the name may have been taken, or a different one sent, since
        // accountUpCode.
        Object refused = checkUpgrade(account, uname, req.get("pwd"));
        if (refused != null) {
            return refused;
        }
        String bad = server.checkCode(account.phone, req.get("phone_code"));
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        // The new password is set and the flag cleared, so checkUpgrade refuses any further
        // upgrade.
        server.rename(account, uname);
        account.pwd = req.get("pwd");
        account.upgradeable = false;
        return Reply.ok("msg", "账号升级成功");
    }

    /**
     * Returns the refusal reply, or null when the upgrade may go ahead. Keeping the account's
     * current name passes, since other is then this account.
     */
    private Object checkUpgrade(Account account, String uname, String pwd) {
        if (!account.upgradeable) {
            return Reply.fail(StandInServer.FAIL, "该账号无需升级");
        }
        if (!account.hasPhone()) {
            return Reply.fail(-16, "请先绑定手机");
        }
        String bad = checkNameAndPassword(uname, pwd);
        if (bad != null) {
            return Reply.fail(StandInServer.FAIL, bad);
        }
        Account other = server.accounts.get(uname);
        if (other != null && other != account) {
            return Reply.fail(StandInServer.FAIL, "该账号已被注册");
        }
        return null;
    }

    // ---- real name and anti-addiction ----

    private Object setFcm(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        String name = req.get("truename").trim();
        String idCard = req.get("idcard").trim();
        if (name.isEmpty()) {
            return Reply.fail(StandInServer.FAIL, "请输入真实姓名");
        }
        LocalDate birth = null;
        // Characters 7 to 14 are read as yyyyMMdd. BASIC_ISO_DATE is strict, so an impossible day
        // such as 30 February fails to parse and is reported like a malformed number.
        if (ID_CARD.matcher(idCard).matches()) {
            try {
                birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                birth = null;
            }
        }
        // A birth date in the future is rejected too.
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return Reply.fail(StandInServer.FAIL, "身份证号码格式不正确");
        }
        Account account = session.account;
        // Stored upper-cased, so a trailing x is kept as X.
        account.idCard = idCard.toUpperCase();
        account.fcm = "1";
        // Adult only after 18 full years: a person one day short of 18 gets 17 years from Period
        // and adult 0.
        account.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        return Reply.ok("msg", "认证成功");
    }

    /** Counts one period of play and answers the time left, or an anti-addiction code. */
    private Object setClockIn(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return noSession();
        }
        Account account = session.account;
        // A clockInError set on the account is answered first, without spending any time.
        if (account.clockInError != 0) {
            return antiAddiction(account.clockInError);
        }
        // Only forced mode for a non-adult spends time. From 3600, the twelfth call reaches 0 and
        // gets -1002 if verified, -1008 otherwise; a remainder of 100 becomes 0, not -200.
        if (account.smLogin >= 3 && account.adult != 1) {
            account.gameTime = Math.max(0, account.gameTime - CLOCK_IN_PERIOD);
            if (account.gameTime <= 0) {
                return antiAddiction("1".equals(account.fcm) ? -1002 : -1008);
            }
        }
        return Reply.ok("game_time", account.gameTime, "adult", account.adult);
    }

    private Object unlogin(Req req) {
        // Removing an unknown session id still answers success.
        server.sessions.remove(req.get("phpsessid"));
        return Reply.ok("msg", "注销成功");
    }

    // ---- helpers ----

    private static Object antiAddiction(int code) {
        // A code not in the map gets a general text.
        String msg = ANTI_ADDICTION.get(code);
        return Reply.fail(code, msg == null ? "防沉迷限制" : msg);
    }

    /**
     * The failure given when phpsessid names no logged-in session.
     */
    static Object noSession() {
        return Reply.fail(StandInServer.NO_SESSION, "登录已失效，请重新登录");
    }

    /**
     * Returns the message of the first rule broken, the name before the password, or null when
     * both pass.
     */
    private static String checkNameAndPassword(String uname, String pwd) {
        if (!NAME.matcher(uname).matches()) {
            return "账号须为6-20位字母、数字或下划线";
        }
        if (!PWD.matcher(pwd).matches()) {
            return "密码须为6-20位，不能含空格";
        }
        return null;
    }

    private static String randomPassword() {
        // Leaves out i, l, o, 0 and 1. Eight picks from these 31 characters always satisfy PWD.
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(StandInServer.RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            // Lower-case hex with two digits per byte, so always 32 characters. The mask turns a
            // byte such as -1 into 255, which prints as ff.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
