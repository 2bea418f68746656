/*
 * Drives the pay dialog xxPayDialog from H5GameActivity through the page bridge, through
 * PelrovioAPI.pay and through the pay plugin, with the server answering for orders. Tapping a pay
 * row starts PelrovioWebReActivity for a result, with bg and pay_url extras. The test builds that
 * activity from the intent, then feeds a result back to H5GameActivity, after which the dialog
 * reports a code that depends on the server's answer for the order. Pay apps are made present by
 * package name with SdkTestSupport.install, and server.pay.paidCheck decides whether an order
 * counts as paid. The close button first shows a retention dialog tagged PayDialog, and its
 * continue and cancel buttons are checked, including after recreation.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.fragment;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.texts;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.XXPay;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.XXSDKListener;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.game.sdk.imp.SimpleDefaultPay;
import com.pelrovio.game.sdk.plugin.XinxinPay;
import com.pelrovio.game.sdk.verify.PelrovioUser;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.activity.PelrovioWebReActivity;
import com.pelrovio.mobile.demo.R;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.PayActions;
import standin.StandInServer;

/**
 * The classic pay dialog, seen from H5GameActivity: what the game hears is its own callback's
 * log line "支付结果：code=N" (onPayResult).
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void h5PayOpensTheDialogAndTheWeChatPageAnswersUnpaid() throws Exception {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        // The wxpay row needs this package present; the refusal test shows the toast when it is
        // missing.
        SdkTestSupport.install(activity, "com.tencent.mm");
        // The JSON carries the amount 6 as a number. The dialog must format it as 金额：6.0元 and show
        // the 一区 and 剑客 values taken from the same JSON.
        bridgePay(activity, "{\"oiM\":6,\"srvri\":\"s1\",\"ext\":\"e1\",\"srvrN\":\"一区\",\"rli\":\"r9\","
                + "\"rlN\":\"剑客\",\"prdti\":\"p1\",\"prdtN\":\"60钻石\",\"prdtD\":\"60钻石\"}");
        DialogFragment pay = awaitDialog(activity, "xxPayDialog");
        List<String> shown = texts(pay.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("金额：6.0元") && shown.contains("【一区】- ") && shown.contains("剑客"));
        assertTrue(shown.contains("银行卡支付"));

        Intent page = payPage(activity, pay, "pelrovio_ll_wxpay");
        // The order ID is read from the pay params XxConnectSDK holds after the tap. The server
        // must have the order under that ID, with the amount as "6.0" and the logged-in username.
        String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
        assertEquals("wei", page.getStringExtra("bg"));
        assertEquals(server.baseUrl() + "/pay/page?oi=" + oi, page.getStringExtra("pay_url"));
        PayActions.Order order = server.pay.order(oi);
        assertEquals("6.0", order.money);
        assertEquals(XXSDK.getInstance().getUser().getUsername(), order.uname);

        // The web pay page (declared in the manifest) loads the page it is given and hands a weixin: link to the system.
        assertNotNull(activity.getPackageManager().resolveActivity(page, 0));
        PelrovioWebReActivity web = Robolectric.buildActivity(PelrovioWebReActivity.class, page).setup().get();
        android.webkit.WebView wv = view(web.getWindow().getDecorView(), "pelrovio_web_recharge");
        assertEquals(page.getStringExtra("pay_url"), shadowOf(wv).getLastLoadedUrl());
        // A return of true means the page does not load this link itself; instead it is started as
        // a plain activity with the link as data.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(web).getNextStartedActivity().getDataString());

        // A canceled result from the web pay page leads, for an order the server has not marked
        // paid, to code 2 for the game, the 订单未支付 toast and the dialog closing.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        idleUntil("pay result", () -> !gameHeard().isEmpty());
        assertEquals(List.of("2"), gameHeard());
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "xxPayDialog"));
    }

    @Test
    public void apiPayWithAlipayGivesZeroWhenTheServerSaysPaid() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        SdkTestSupport.install(activity, "com.eg.android.AlipayGphone");
        PelrovioAPI.getInstance().pay(activity, params(30));
        DialogFragment pay = awaitDialog(activity, "xxPayDialog");
        Intent page = payPage(activity, pay, "pelrovio_ll_zfbpay");
        assertEquals("alipay", page.getStringExtra("bg"));

        // From the web pay page an alipays: link goes to the system for a result; back from it the page closes.
        PelrovioWebReActivity web = Robolectric.buildActivity(PelrovioWebReActivity.class, page).setup().get();
        android.webkit.WebView wv = view(web.getWindow().getDecorView(), "pelrovio_web_recharge");
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "alipays://platformapi/startApp"));
        // This link is started for a result, unlike the one in the first test. A request code of
        // at least 0 shows it went through startActivityForResult.
        ShadowActivity.IntentForResult alipay = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("alipays://platformapi/startApp", alipay.intent.getDataString());
        assertTrue(alipay.requestCode >= 0);
        // Receiving RESULT_OK from the linked activity must finish the web pay page.
        shadowOf(web).receiveResult(alipay.intent, Activity.RESULT_OK, null);
        assertTrue(web.isFinishing());

        String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
        // From here the server treats only this order ID as paid. The RESULT_OK below should
        // therefore report 0 and the 支付成功 toast.
        server.pay.paidCheck = oi::equals;
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        idleUntil("pay result", () -> !gameHeard().isEmpty());
        assertEquals(List.of("0"), gameHeard());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "xxPayDialog"));
    }

    @Test
    public void closingAsksToStayAndThenGivesPayCancel() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        List<String> sdkResults = new ArrayList<>();
        // Records SDK-level results as "code msg", so they can be checked alongside the game's log
        // lines.
        XXSDK.getInstance().setSDKListener(new XXSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                sdkResults.add(code + " " + msg);
            }

            @Override
            public void onAuthResult(PelrovioUser user) {
            }
        });
        PelrovioAPI.getInstance().pay(activity, params(6));
        DialogFragment pay = awaitDialog(activity, "xxPayDialog");
        view(pay, "pelrovio_iv_close_dia").performClick();
        DialogFragment stay = awaitDialog(activity, "PayDialog");
        // Continue closes only the retention dialog; the pay dialog keeps showing and the game
        // hears nothing.
        view(stay, "pelrovio_urgesb_continue_btn").performClick();
        idleUntil("retention closed", () -> fragment(activity, "PayDialog") == null);
        assertTrue(pay.getDialog().isShowing());
        assertTrue(gameHeard().isEmpty());

        view(pay, "pelrovio_iv_close_dia").performClick();
        // Cancel ends the payment. The game's callback must get 2, and the SDK listener exactly
        // one result: 33 with "pay cancel".
        view(awaitDialog(activity, "PayDialog"), "pelrovio_urgesb_cancel_btn").performClick();
        idleUntil("pay cancel", () -> !gameHeard().isEmpty());
        assertEquals(List.of("2"), gameHeard());
        assertEquals(List.of("33 pay cancel"), sdkResults);
        assertNull(fragment(activity, "xxPayDialog"));
    }

    @Test
    public void payIsRefusedBeforeLoginWithoutWeChatAndForAnAmountTheServerRefuses() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        awaitDialog(activity, "logindialog");
        // Before login, pay only shows the 您尚未登陆 toast and no dialog opens.
        PelrovioAPI.getInstance().pay(activity, params(6));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您尚未登陆", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "xxPayDialog"));
        // A non-numeric amount sent through the bridge is refused with 支付参数错误. This is checked
        // without idling the looper.
        bridgePay(activity, "{\"oiM\":\"six\"}");
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());

        SdkTestSupport.loggedIn(activity);
        // A price of 0 still opens the dialog; the amount is refused only once a pay row is
        // tapped.
        PelrovioAPI.getInstance().pay(activity, params(0));
        DialogFragment pay = awaitDialog(activity, "xxPayDialog");
        view(pay, "pelrovio_ll_wxpay").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        // Without the app, the tap stops before any wx_switch request reaches the server.
        assertTrue(server.requests("wx_switch").isEmpty());

        SdkTestSupport.install(activity, "com.tencent.mm");
        // With the app present, the zero amount is refused: code 2, the 支付金额不正确 toast, the dialog
        // closed, and no web pay page started.
        view(pay, "pelrovio_ll_wxpay").performClick();
        idleUntil("pay fail", () -> !gameHeard().isEmpty());
        assertEquals(List.of("2"), gameHeard());
        assertEquals("支付金额不正确", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "xxPayDialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payGoesThroughThePayPluginToTheDialog() throws Exception {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        // payPlugin is a private field of the XinxinPay singleton, reached by reflection. Before
        // the swap it holds a SimpleDefaultPay.
        Field plugin = XinxinPay.class.getDeclaredField("payPlugin");
        plugin.setAccessible(true);
        XXPay defaultPay = (XXPay) plugin.get(XinxinPay.getInstance());
        assertTrue(defaultPay instanceof SimpleDefaultPay);
        List<String> served = new ArrayList<>();
        // The wrapper delegates both methods to the default plugin and records each order ID it
        // receives. The dialog therefore still opens, and the list shows that the payment passed
        // through the plugin.
        plugin.set(XinxinPay.getInstance(), new XXPay() {
            @Override
            public boolean isSupportMethod(String methodName) {
                return defaultPay.isSupportMethod(methodName);
            }

            @Override
            public void pay(PelrovioPayParams data) {
                served.add(data.getOrderID());
                defaultPay.pay(data);
            }
        });
        PelrovioAPI.getInstance().pay(activity, params(6));
        awaitDialog(activity, "xxPayDialog");
        // Exactly one call is expected, carrying the order ID that XxConnectSDK holds.
        assertEquals(List.of(XxConnectSDK.getInstance().getPayParams().getOrderID()), served);
    }

    @Test
    public void theRetentionPromptRecreatedWithTheActivityStillCloses() {
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        SdkTestSupport.loggedIn(controller.get(), server.addAccount("rp" + System.currentTimeMillis() % 100000000, "staypass1").uname, "staypass1");
        PelrovioAPI.getInstance().pay(controller.get(), params(6));
        view(awaitDialog(controller.get(), "xxPayDialog"), "pelrovio_iv_close_dia").performClick();
        awaitDialog(controller.get(), "PayDialog");

        // recreate rebuilds the activity with the retention dialog restored. Its cancel button
        // must still dismiss the dialog on the new instance.
        controller.recreate();
        view(awaitDialog(controller.get(), "PayDialog"), "pelrovio_urgesb_cancel_btn").performClick();
        idleUntil("retention closed", () -> fragment(controller.get(), "PayDialog") == null);
    }

    /** What the page's JS would call: H5GameActivity's bridge "xinAnd".pay(json). */
    private static void bridgePay(H5GameActivity activity, String json) throws Exception {
        // R.id.webview holds the game page's WebView wrapper. getView returns the
        // android.webkit.WebView whose shadow keeps each interface added under its name.
        WebView web = activity.findViewById(R.id.webview);
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("xinAnd");
        Method pay = bridge.getClass().getMethod("pay", String.class);
        // setAccessible lets invoke reach the public pay method even when the bridge's class is
        // not itself public.
        pay.setAccessible(true);
        pay.invoke(bridge, json);
    }

    /**
     * Fixed server and role values keep the dialog text predictable. Only the price varies, and 0
     * is used for the refused-amount case.
     */
    private static PelrovioPayParams params(float price) {
        PelrovioPayParams p = new PelrovioPayParams();
        p.setPrice(price);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId("r9");
        p.setRoleName("剑客");
        p.setProductName("钻石");
        p.setProductDesc("钻石");
        return p;
    }

    /** Taps a pay row and returns the web pay page intent the dialog started for a result. */
    private static Intent payPage(Activity activity, DialogFragment pay, String row) {
        // Drains every queued started-for-result intent, including any from login, so the intent
        // taken after the tap is the dialog's own.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drop what the login started
        }
        view(pay, row).performClick();
        // Peeking waits without removing anything, so the intent is still there for
        // getNextStartedActivityForResult.
        idleUntil("web pay page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PelrovioWebReActivity.class.getName(), page.intent.getComponent().getClassName());
        assertTrue("started for a result", page.requestCode >= 0);
        return page.intent;
    }

    private static List<String> gameHeard() {
        // Keeps the log messages that start with the 支付结果：code= prefix and strips the prefix, so
        // "支付结果：code=2" gives "2".
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.startsWith("支付结果：code="))
                .map(m -> m.substring("支付结果：code=".length())).collect(Collectors.toList());
    }
}
