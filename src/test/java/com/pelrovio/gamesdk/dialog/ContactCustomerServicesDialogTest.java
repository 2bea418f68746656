/*
 * Drives the contact-customer-service dialog against the kf data held by the StandInServer,
 * reaching it from the float ball through the user centre. At first the dialog shows only a
 * loading row. Once the reply arrives it shows one row per channel, and each row either starts an
 * activity, copies a value to the clipboard with a toast, or opens a further dialog. The test
 * edits kf on the server to hide a channel. The phone field and reset then put the old value back.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.texts;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactCustomerServicesDialogTest {

    /**
     * These are the six channel rows. All of them are hidden while loading, and all are shown once
     * the reply with the server's current kf data has been applied.
     */
    private static final String[] ROWS = {"pelrovio_tv_call_phone", "pelrovio_tv_add_qq", "pelrovio_tv_add_qq_group",
            "pelrovio_tvcontact_online", "pelrovio_tv_xzs", "pelrovio_tv_gzh"};

    private final StandInServer server = SdkTestSupport.server();
    /**
     * Holds the kft value the test replaced, or null if it never replaced one. reset writes it
     * back, so later tests that read kf see the value it had before.
     */
    private String phone;

    @After
    public void reset() {
        if (phone != null) {
            server.center.kf.put("kft", phone);
        }
        SdkTestSupport.resetSdk();
    }

    @Test
    public void theChannelsShowAfterTheReplyAndEachOpensOrCopies() {
        Activity activity = SdkTestSupport.startLoggedIn();
        View root;
        // until the server answers only the loading row shows
        synchronized (server) {
            root = open(activity);
            assertTrue(view(root, "pelrovio_ll_contact_customer").isShown());
            for (String row : ROWS) {
                assertFalse(row, view(root, row).isShown());
            }
        }
        View loading = view(root, "pelrovio_ll_contact_customer");
        idleUntil("kf reply", () -> !loading.isShown());
        for (String row : ROWS) {
            assertTrue(row, view(root, row).isShown());
        }

        // The value under kft becomes the tel: URI of an ACTION_DIAL intent. kfq_url is started as
        // a data URI, and contactURL goes to PelrovioCommonWebActivity as the url extra.
        view(root, "pelrovio_tv_call_phone").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.center.kf.get("kft"), dial.getDataString());
        view(root, "pelrovio_tv_add_qq").performClick();
        assertEquals(server.center.kf.get("kfq_url"), shadowOf(activity).getNextStartedActivity().getDataString());
        view(root, "pelrovio_tvcontact_online").performClick();
        Intent online = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelrovioCommonWebActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(server.center.kf.get("contactURL"), online.getStringExtra("url"));

        // with no QQ on the device: the QQ number is copied, the group says QQ is missing
        shadowOf(activity.getApplication()).checkActivities(true);
        view(root, "pelrovio_tv_add_qq").performClick();
        assertEquals("QQ复制成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(server.center.kf.get("kfq"), clip(activity));
        view(root, "pelrovio_tv_add_qq_group").performClick();
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        // the assistant page opens in the web dialog, signed in as this account
        view(root, "pelrovio_tv_xzs").performClick();
        DialogFragment assistant = awaitDialog(activity, "msgshowdialog");
        assertEquals("小助手", texts(view(assistant, "pelrovio_commom_web_title")).get(0));
        String page = shadowOf((WebView) view(assistant, "pelrovio_commom_web")).getLastLoadedUrl();
        // Only the start and the end of the URL are pinned. It must begin with the xzs base
        // followed by the session's uname, and end with the user token as phpsessid; whatever lies
        // between is not checked.
        assertTrue(page, page.startsWith(server.center.kf.get("xzs") + "?uname=" + PelrovioBaseInfo.gSessionObj.getUname()));
        assertTrue(page, page.endsWith("&phpsessid=" + XXSDK.getInstance().getUser().getToken()));
        assistant.dismiss();

        // the official account: its name and picture; the button copies the name
        view(root, "pelrovio_tv_gzh").performClick();
        DialogFragment gzh = awaitDialog(activity, "OfficialAccountDialog");
        assertTrue(texts(gzh.getDialog().getWindow().getDecorView()).contains(server.center.kf.get("gzh_name")));
        ImageView picture = view(gzh, "pelrovio_gongzhonghao_img");
        // The picture arrives asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable before tapping the copy button.
        idleUntil("official account picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        view(gzh, "pelrovio_gongzhonghao_btn").performClick();
        assertEquals(server.center.kf.get("gzh_name"), clip(activity));
        assertEquals("公众号已复制，您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        gzh.dismiss();

        // a channel the server sends as "0" stays hidden
        view(root, "pelrovio_iv_close_dia").performClick();
        // put hands back the previous kft value, which is kept for reset. The dialog is closed
        // first, so open builds a new one that shows the changed value: the phone row stays hidden
        // while the other rows still show.
        phone = server.center.kf.put("kft", "0");
        View again = open(activity);
        idleUntil("kf reply", () -> !view(again, "pelrovio_ll_contact_customer").isShown());
        assertFalse(view(again, "pelrovio_tv_call_phone").isShown());
        assertTrue(view(again, "pelrovio_tv_add_qq").isShown());
    }

    /** Float ball, user centre, customer service: the dialog's content. */
    private static View open(Activity activity) {
        // Each step waits with awaitDialog for the next dialog by its tag. The caller therefore
        // gets the decor view of a dialog that is already showing.
        view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows").performClick();
        view(awaitDialog(activity, "用户中心"), "pelrovio_center_customer").performClick();
        return awaitDialog(activity, "pelrovioContactCustomerServicesDialog").getDialog().getWindow().getDecorView();
    }

    private static String clip(Context context) {
        // Reads the text of item 0 of the primary clip, so something must have been copied before
        // this is called.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
