package standin;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User-centre data: customer-service channels (kf), assistant notices (getNotification and its page),
 * gift bags (gamecode, get_gamecode, gift images), the deep-link statistic, and the static pages.
 */
public class CenterActions {

    /** A gift bag: its codes left and the code each account (by uid) claimed. */
    public static class Gift {
        public final String hd;
        public volatile String name;
        public volatile String content;
        public volatile String usage;
        public volatile String eDate;
        public final int color;
        public final Deque<String> codesLeft = new ArrayDeque<>();
        public final Map<String, String> claimed = new LinkedHashMap<>();

        Gift(String hd, String name, String content, String usage, String eDate, int color) {
            this.hd = hd;
            this.name = name;
            this.content = content;
            this.usage = usage;
            this.eDate = eDate;
            this.color = color;
        }
    }

    private final StandInServer server;
    private final List<Gift> gifts = new ArrayList<>();
    private final List<String> assistantMessages = new ArrayList<>();
    /** How many assistant messages each account (by uid) has been given. */
    private final Map<String, Integer> delivered = new HashMap<>();

    /** The kf reply's data fields; "" or "0" hides a channel. */
    public final Map<String, String> kf = new LinkedHashMap<>();
    public volatile int isRememberAccount = 0;

    CenterActions(StandInServer server) {
        this.server = server;
        String base = server.baseUrl();
        kf.put("kfq", "800012345");
        kf.put("kft", "400-800-1234");
        kf.put("kfq_url", "mqqwpa://im/chat?chat_type=wpa&uin=800012345");
        kf.put("pyq_url", "mqqapi://card/show_pslcard?src_type=internal&card_type=group&uin=123456789");
        kf.put("contactURL", base + "/kf/online");
        kf.put("xzs", base + "/assistant");
        kf.put("gzh_name", "游戏官方公众号");
        kf.put("gzh_url", base + "/img/gzh.png");

        String until = LocalDate.now().plusYears(1).toString();
        addGift("1001", "新手礼包", "金币x1000，体力药水x5", "在游戏内“设置-礼包兑换”中输入礼包码", until, 5);
        addGift("1002", "每日礼包", "钻石x50", "在游戏内“设置-礼包兑换”中输入礼包码", until, 3);
        addGift("1003", "限量礼包", "限定头像框", "在游戏内“设置-礼包兑换”中输入礼包码", until, 0);

        server.onAction("kf", req -> Reply.ok("is_remember_account", isRememberAccount, "data", new LinkedHashMap<>(kf)));
        server.onAction("getNotification", this::getNotification);
        server.onAction("gamecode", this::gamecode);
        server.onAction("get_gamecode", this::getGamecode);
        server.onPath("/img/gift/", this::giftImage);
        server.onPath("/img/gzh.png", req -> Reply.png(Png.solid(160, 160, 0x1aad19)));
        server.onPath("/assistant", this::assistantPage);
        server.onPath("/kf/online", req -> Reply.html("在线客服", "<p>您好，请描述您遇到的问题，客服会尽快回复您。</p>"));
        server.onPath("/html/user_agreement.html", req -> Reply.html("用户协议",
                "<p>欢迎使用本游戏服务。注册或登录即表示您同意本协议。</p>"));
        server.onPath("/redpack888/index.html", req -> Reply.html("红包",
                "<p>角色：" + Reply.esc(req.get("role_id")) + "，区服：" + Reply.esc(req.get("server_id")) + "</p><p>暂无可领取的红包</p>"));
        // deep-link statistic (GET, reply ignored)
        server.onPath("/index.html", req -> Reply.ok("msg", "ok"));
    }

    // ---- gifts ----

    /** Adds a gift bag with that many fresh codes. */
    public Gift addGift(String hd, String name, String content, String usage, String eDate, int count) {
        synchronized (server) {
            int[] colors = {0xe8833a, 0x3a8ee8, 0x9b59b6, 0x27ae60};
            Gift gift = new Gift(hd, name, content, usage, eDate, colors[gifts.size() % colors.length]);
            for (int i = 0; i < count; i++) {
                gift.codesLeft.add(newCode());
            }
            gifts.add(gift);
            return gift;
        }
    }

    public List<Gift> gifts() {
        synchronized (server) {
            return new ArrayList<>(gifts);
        }
    }

    /** Whether the account can still claim some gift (the login's giftflag). */
    boolean hasGiftFor(Account account) {
        for (Gift gift : gifts) {
            if (!gift.claimed.containsKey(account.uid) && !gift.codesLeft.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private Object gamecode(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return AccountActions.noSession();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift gift : gifts) {
            String code = gift.claimed.get(session.account.uid);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("hd", gift.hd);
            item.put("name", gift.name);
            item.put("content", gift.content);
            item.put("usage", gift.usage);
            item.put("num", String.valueOf(gift.codesLeft.size()));
            item.put("e_date", gift.eDate);
            item.put("img", server.baseUrl() + "/img/gift/" + gift.hd + ".png");
            item.put("had", code == null ? 0 : 1);
            if (code != null) {
                item.put("code", code);
            }
            list.add(item);
        }
        return Reply.ok("data", list);
    }

    private Object getGamecode(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return AccountActions.noSession();
        }
        Gift gift = null;
        for (Gift g : gifts) {
            if (g.hd.equals(req.get("hd"))) {
                gift = g;
            }
        }
        if (gift == null) {
            return Reply.fail(StandInServer.FAIL, "礼包不存在");
        }
        if (gift.claimed.containsKey(session.account.uid)) {
            return Reply.fail(StandInServer.FAIL, "已经领取过");
        }
        if (gift.codesLeft.isEmpty()) {
            return Reply.fail(StandInServer.FAIL, "礼包已领完");
        }
        String code = gift.codesLeft.poll();
        gift.claimed.put(session.account.uid, code);
        return Reply.ok("msg", "领取成功", "code", code);
    }

    private Object giftImage(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        String hd = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        for (Gift gift : gifts) {
            if (gift.hd.equals(hd)) {
                return Reply.png(Png.solid(96, 96, gift.color));
            }
        }
        return new Reply.Raw(404, "text/plain", "no such image".getBytes());
    }

    private static String newCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            sb.append(i == 4 ? '-' : chars.charAt(StandInServer.RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---- assistant notices ----

    /** A notice every logged-in account is shown once (through getNotification). */
    public void addAssistantMessage(String text) {
        synchronized (server) {
            assistantMessages.add(text);
        }
    }

    public void clearAssistantMessages() {
        synchronized (server) {
            assistantMessages.clear();
            delivered.clear();
        }
    }

    /** Answers the page address and, in data, the notices this account has not had yet. */
    private Object getNotification(Req req) {
        Session session = server.loggedIn(req.get("phpsessid"));
        if (session == null) {
            return AccountActions.noSession();
        }
        int from = delivered.getOrDefault(session.account.uid, 0);
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (int i = from; i < assistantMessages.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", i + 1);
            item.put("title", assistantMessages.get(i));
            fresh.add(item);
        }
        delivered.put(session.account.uid, assistantMessages.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("xzs", fresh);
        return Reply.ok("url", server.baseUrl() + "/assistant", "data", Json.write(data));
    }

    private Object assistantPage(Req req) {
        StringBuilder body = new StringBuilder();
        if (assistantMessages.isEmpty()) {
            body.append("<p>暂无消息</p>");
        }
        for (int i = assistantMessages.size() - 1; i >= 0; i--) {
            body.append("<p>").append(Reply.esc(assistantMessages.get(i))).append("</p>");
        }
        return Reply.html("小助手", body.toString());
    }
}
