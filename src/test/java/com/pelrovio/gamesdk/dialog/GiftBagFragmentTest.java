/*
 * Exercises the gift bag dialog against gifts added to the server, opening it either from the user
 * centre or by showing it directly. Claiming a row shows the code in a child dialog, marks the row
 * claimed and lowers its remaining count. A claim the server already holds for the account is
 * refused, and the my-gifts tab lists the claimed code. A second test checks that the code dialog,
 * a child fragment of the bag, is restored with its text after the activity is recreated. Helpers
 * find dialogs on the child fragment manager and rows by gift name in a ListView that recycles its
 * views.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.net.model.GiftDatas;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.CenterActions;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftBagFragmentTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void claimAGiftOnceAndFindItsCodeInMyGifts() throws Exception {
        // Both gifts start with 3 left. Each Gift's claimed map, keyed by uid, is where the test
        // reads the code the server handed out.
        CenterActions.Gift gift = server.center.addGift("9101", "周年礼包", "金币x500", "游戏内兑换", "2099-12-31", 3);
        CenterActions.Gift other = server.center.addGift("9102", "回归礼包", "钻石x20", "游戏内兑换", "2099-12-31", 3);
        Activity activity = SdkTestSupport.startLoggedIn();
        view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows").performClick();
        view(awaitDialog(activity, "用户中心"), "pelrovio_center_gift").performClick();
        DialogFragment bag = awaitDialog(activity, "pelrovioGiftBagDialog");
        ListView list = view(bag, "pelrovio_lv_gift_bag");
        // The list fills only after the server replies, so the test waits until the named row
        // exists.
        idleUntil("gift list", () -> row(list, "周年礼包") != null);
        View row = row(list, "周年礼包");
        assertEquals("剩余量:3", text(row, "pelrovio_tv_gift_surplus"));
        assertEquals("截止日期:2099-12-31", text(row, "pelrovio_tv_gift_deadline"));
        // 限量礼包 is not added here; it is expected in the server's list already and exhausted. Its
        // button must therefore read 已领完 and be disabled.
        assertEquals("已领完", text(row(list, "限量礼包"), "pelrovio_btn_getgift"));
        assertFalse(view(row(list, "限量礼包"), "pelrovio_btn_getgift").isEnabled());

        // claim: the code is shown once, and the row turns to "claimed" with one code less
        assertEquals("领取", text(row, "pelrovio_btn_getgift"));
        view(row, "pelrovio_btn_getgift").performClick();
        DialogFragment codeDialog = awaitChild(bag, "xxGetGiftCodeDialog");
        // The code the server recorded for this uid is the one the child dialog must show.
        String code = gift.claimed.get(PelrovioBaseInfo.gSessionObj.getUid());
        assertEquals(code, text(codeDialog.getDialog().getWindow().getDecorView(), "pelrovio_tv_giftcode"));
        // Rows are fetched again after the claim because ListView recycles row views. The surplus
        // must go from 3 to 2.
        idleUntil("claimed row", () -> "已领取".equals(text(row(list, "周年礼包"), "pelrovio_btn_getgift")));
        assertFalse(view(row(list, "周年礼包"), "pelrovio_btn_getgift").isEnabled());
        assertEquals("剩余量:2", text(row(list, "周年礼包"), "pelrovio_tv_gift_surplus"));
        view(codeDialog, "pelrovio_iv_close_dia").performClick();

        // the same account claims the other gift elsewhere; a claim from this (older) list is refused
        claimElsewhere(other.hd);
        view(row(list, "回归礼包"), "pelrovio_btn_getgift").performClick();
        idleUntil("refusal", () -> "已经领取过".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, other.claimed.size());

        // "my gifts" lists the gift claimed here with its code
        view(bag, "pelrovio_rb_select_case_number").performClick();
        ListView mine = view(bag, "pelrovio_lv_number_case");
        idleUntil("my gifts", () -> row(mine, "周年礼包") != null);
        assertTrue(mine.isShown());
        assertEquals("礼包码:" + code, text(row(mine, "周年礼包"), "pelrovio_tv_gift_code"));
    }

    @Test
    public void theCodeShownStaysShownWhenTheActivityIsRecreated() {
        CenterActions.Gift gift = server.center.addGift("9103", "重返礼包", "金币x100", "游戏内兑换", "2099-12-31", 3);
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        SdkTestSupport.loggedIn(controller.get(), server.addAccount("gc" + System.currentTimeMillis() % 100000000, "giftpass1").uname, "giftpass1");
        // Here the bag is shown directly on a logged-in activity rather than through the float
        // ball.
        new GiftBagDialog().show(controller.get().getFragmentManager(), "bag");
        ListView list = view(awaitDialog(controller.get(), "bag"), "pelrovio_lv_gift_bag");
        idleUntil("gift list", () -> row(list, "重返礼包") != null);
        view(row(list, "重返礼包"), "pelrovio_btn_getgift").performClick();
        awaitChild(awaitDialog(controller.get(), "bag"), "xxGetGiftCodeDialog");
        String code = gift.claimed.get(PelrovioBaseInfo.gSessionObj.getUid());

        // recreate destroys and rebuilds the activity. The bag and its child code dialog are
        // looked up again on the new instance, and the code must match the one claimed before.
        controller.recreate();
        DialogFragment codeDialog = awaitChild(awaitDialog(controller.get(), "bag"), "xxGetGiftCodeDialog");
        assertEquals(code, text(codeDialog.getDialog().getWindow().getDecorView(), "pelrovio_tv_giftcode"));
    }

    /** The gift dialogs open their own dialogs on the gift bag's child fragment manager. */
    private static DialogFragment awaitChild(DialogFragment parent, String tag) {
        // Passes once the tagged child fragment exists and its Dialog is showing. The lookup is
        // then repeated to return the fragment.
        idleUntil("dialog " + tag, () -> {
            DialogFragment f = (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The row of the gift of that name, scrolled into view, or null. */
    private static View row(ListView list, String name) {
        // Scans the adapter items linearly by GiftDatas name. setSelection scrolls the row into
        // view and idling the looper lays it out, so getChildAt can take position minus first
        // visible position: item 7 with item 5 first on screen is child 2.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((GiftDatas) list.getItemAtPosition(i)).getName())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Returns null when no item has that name, which idleUntil callers treat as not loaded
        // yet.
        return null;
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The logged-in account claims that gift from another device. */
    private void claimElsewhere(String hd) throws Exception {
        // Sends a plain HTTP POST to the server's datas.php with do=get_gamecode, the gift's hd
        // and the logged-in token as phpsessid. It goes outside the SDK, so the open list is not
        // refreshed. Any status other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mpsw/datas.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("do=get_gamecode&hd=" + hd + "&phpsessid=" + XXSDK.getInstance().getUser().getToken())
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
