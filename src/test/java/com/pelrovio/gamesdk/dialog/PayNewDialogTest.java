package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.fragment;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.texts;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.ControlCenter;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The new pay dialog shows the pay pages in its own web view; the game's log line is what it heard. */
@RunWith(RobolectricTestRunner.class)
public class PayNewDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void newPayDialogShowsThePayPagesInItsWebViewAndAsksTheResult() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        SdkTestSupport.install(activity, "com.tencent.mm");
        SdkTestSupport.install(activity, "com.eg.android.AlipayGphone");
        PelrovioPayParams params = new PelrovioPayParams();
        params.setPrice(12);
        params.setProductDesc("120钻石");
        // The SDK keeps the params when the game pays; here the new dialog opens instead of the classic one.
        XxConnectSDK.getInstance().sdkPay(activity, params);
        awaitDialog(activity, "xxPayDialog").dismiss();
        ControlCenter.getInstance().newPay(activity);
        DialogFragment pay = awaitDialog(activity, "xxPayNewDialog");
        List<String> shown = texts(pay.getDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("金额：12.0元") && shown.contains("120钻石"));
        String oi = XxConnectSDK.getInstance().getPayParams().getOrderID();
        String page = server.baseUrl() + "/pay/page?oi=" + oi;

        // WeChat: the page loads in the dialog's web view, its weixin: link goes to WeChat, and back from
        // WeChat the dialog asks the result.
        WebView web = view(pay, "pelrovio_pay_webview");
        view(pay, "pelrovio_btn_confirm_pay").performClick();
        assertEquals("正在进入微信支付", ((TextView) view(pay, "pelrovio_tv_waite_hint")).getText().toString());
        idleUntil("wx page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("wei", server.pay.order(oi).way);
        Intent wx = handOff(activity, web, "weixin://wap/pay?prepayid=1");
        shadowOf(activity).receiveResult(wx, Activity.RESULT_CANCELED, null);
        idleUntil("pay result", () -> !gameHeard().isEmpty());
        assertEquals(List.of("2"), gameHeard());
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        idleUntil("dialog closed", () -> fragment(activity, "xxPayNewDialog") == null);

        // Alipay: the page shows, its alipays: link goes to Alipay, and this time the server says paid.
        ControlCenter.getInstance().newPay(activity);
        DialogFragment again = awaitDialog(activity, "xxPayNewDialog");
        WebView aliWeb = view(again, "pelrovio_pay_webview");
        view(again, "pelrovio_rb_ali_pay").performClick();
        view(again, "pelrovio_btn_confirm_pay").performClick();
        assertEquals("正在进入支付宝支付", ((TextView) view(again, "pelrovio_tv_waite_hint")).getText().toString());
        idleUntil("ali page shown", () -> aliWeb.getVisibility() == View.VISIBLE);
        assertEquals("alipay", server.pay.order(oi).way);
        assertEquals(page, shadowOf(aliWeb).getLastLoadedUrl());
        server.pay.paidCheck = oi::equals;
        Intent alipay = handOff(activity, aliWeb, "alipays://platformapi/startApp");
        shadowOf(activity).receiveResult(alipay, Activity.RESULT_OK, null);
        idleUntil("pay result", () -> gameHeard().size() == 2);
        assertEquals(List.of("2", "0"), gameHeard());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, "xxPayNewDialog"));
    }

    /** The page in the web view follows a link to a pay app: the dialog hands it to the system. */
    private static Intent handOff(Activity activity, WebView web, String link) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drop what was started before
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(link, started.intent.getDataString());
        assertTrue("started for a result, so the dialog hears the return", started.requestCode >= 0);
        return started.intent;
    }

    private static List<String> gameHeard() {
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.startsWith("支付结果：code="))
                .map(m -> m.substring("支付结果：code=".length())).collect(Collectors.toList());
    }
}
