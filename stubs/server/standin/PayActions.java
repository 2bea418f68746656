package standin;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Pay actions: the pay-method switches (wx_switch, ali_switch), the web pay pages (w_ym, w_htm and
 * the page they point to), the pay query (Payquery), the pay-dialog marquee (pmd) and the pay
 * records (get_yb_list). Nothing here ever pays: an order counts as paid only when a test's
 * {@link #paidCheck} says so.
 */
public class PayActions {

    /** An order that a web pay page was asked for. */
    public static class Order {
        public final String oi;
        /** The amount as sent (oiM), in yuan. */
        public final String money;
        public final String uname;
        /** "wei" (WeChat page) or "alipay". */
        public final String way;
        public final LocalDateTime created = LocalDateTime.now();
        public volatile boolean paid;

        Order(Req req, String oi, String way) {
            this.oi = oi;
            this.money = req.get("oiM");
            this.uname = req.get("urN");
            this.way = way;
        }
    }

    /** Decides whether Payquery finds the order paid; only tests replace it. */
    public volatile Predicate<String> paidCheck = order -> false;
    /** The pay_do answers of wx_switch and ali_switch. */
    public volatile String wxPayDo = "wx_wap";
    public volatile String aliPayDo = "ali_wap";
    /** The pay-dialog marquee texts (pmd), newest last. */
    public final List<String> marquee = new ArrayList<>();

    private final StandInServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    PayActions(StandInServer server) {
        this.server = server;
        server.onAction("wx_switch", req -> Reply.ok("pay_do", wxPayDo));
        server.onAction("ali_switch", req -> Reply.ok("pay_do", aliPayDo));
        server.onAction("w_ym", req -> payPage(req, "alipay"));
        server.onAction("w_htm", req -> payPage(req, "wei"));
        server.onAction("Payquery", this::payQuery);
        server.onAction("pmd", this::pmd);
        server.onAction("get_yb_list", this::payRecords);
        server.onPath("/pay/page", this::page);
        server.onPath("/pay/close", req -> Reply.html("支付", "<p>已返回游戏</p>"));
    }

    public Order order(String oi) {
        synchronized (server) {
            return orders.get(oi);
        }
    }

    /** Records the order and answers the address of its pay page. */
    private Object payPage(Req req, String way) {
        String oi = req.get("oi");
        if (oi.isEmpty() || "null".equals(oi)) {
            return Reply.fail(StandInServer.FAIL, "订单号不能为空");
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("oiM"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.fail(StandInServer.FAIL, "支付金额不正确");
        }
        Order order = orders.get(oi);
        if (order == null || !order.way.equals(way)) {
            order = new Order(req, oi, way);
            orders.put(oi, order);
        }
        return Reply.ok("data", server.baseUrl() + "/pay/page?oi=" + oi);
    }

    private Object page(Req req) {
        Order order = orders.get(req.get("oi"));
        if (order == null) {
            return Reply.html("支付", "<p>订单不存在</p>");
        }
        String way = "wei".equals(order.way) ? "微信支付" : "支付宝支付";
        return Reply.html(way,
                "<p>订单号：" + Reply.esc(order.oi) + "</p>"
                        + "<p>金额：￥" + Reply.esc(order.money) + "</p>"
                        + "<p>账号：" + Reply.esc(order.uname) + "</p>"
                        + "<p>" + (order.paid ? "已支付" : "等待支付，支付结果以查询为准") + "</p>"
                        + "<p><a href=\"/pay/close?oi=" + Reply.esc(order.oi) + "\">返回游戏</a></p>");
    }

    private Object payQuery(Req req) {
        String oi = req.get("oi").isEmpty() ? req.get("orderid") : req.get("oi");
        Order order = orders.get(oi);
        if (order == null) {
            return Reply.fail(StandInServer.FAIL, "订单不存在");
        }
        if (!order.paid && paidCheck.test(oi)) {
            order.paid = true;
        }
        if (!order.paid) {
            return Reply.fail(0, "订单未支付");
        }
        return Reply.ok("msg", "支付成功");
    }

    private Object pmd(Req req) {
        if (server.loggedIn(req.get("phpsessid")) == null) {
            return AccountActions.noSession();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = marquee.size() - 1; i >= 0; i--) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", marquee.get(i));
            list.add(item);
        }
        return Reply.ok("data", list);
    }

    /** The paid orders of the account in the month (date "YYYY-M", empty for this month). */
    private Object payRecords(Req req) {
        YearMonth month;
        String date = req.get("date");
        try {
            if (date.isEmpty()) {
                month = YearMonth.now();
            } else {
                String[] parts = date.split("-");
                month = YearMonth.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            }
        } catch (RuntimeException e) {
            return Reply.fail(StandInServer.FAIL, "日期格式不正确");
        }
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Order order : orders.values()) {
            if (order.paid && order.uname.equals(req.get("uname")) && YearMonth.from(order.created).equals(month)) {
                double amount = Double.parseDouble(order.money);
                total += amount;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("prdN", "充值" + yuan(amount) + "元");
                item.put("date", order.created.format(time));
                item.put("oiM", yuan(amount));
                list.add(0, item);
            }
        }
        return Reply.ok("date", month.getYear() + "-" + month.getMonthValue(), "allM", yuan(total), "data", list);
    }

    private static String yuan(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
