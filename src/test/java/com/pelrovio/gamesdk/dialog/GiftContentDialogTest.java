/*
 * Opens the gift bag from the user centre, taps one gift row and checks the xxGiftContentDialog
 * that opens on the bag's child fragment manager. It checks each detail field, the gift image once
 * it has loaded, and that the close button hides the dialog. The row is found by scanning the
 * adapter for the gift name, scrolled into view, and clicked with performItemClick so the list's
 * item click listener runs.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.net.model.GiftDatas;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftContentDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void aTapOnAGiftShowsItsDetailsAndImage() {
        // The remaining count of 4 is checked later as the bare text "4" in the detail dialog,
        // without the 剩余量: prefix that the list row uses.
        server.center.addGift("9201", "端午礼包", "粽子x10，经验药水x2", "在游戏内“设置-礼包兑换”中输入", "2099-06-30", 4);
        Activity activity = SdkTestSupport.startLoggedIn();
        view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows").performClick();
        view(awaitDialog(activity, "用户中心"), "pelrovio_center_gift").performClick();
        DialogFragment bag = awaitDialog(activity, "pelrovioGiftBagDialog");
        ListView list = view(bag, "pelrovio_lv_gift_bag");
        idleUntil("gift list", () -> list.getCount() > 0);
        int pos = 0;
        // The scan has no upper bound, so the gift must already be in the list once the count is
        // above zero.
        while (!"端午礼包".equals(((GiftDatas) list.getItemAtPosition(pos)).getName())) {
            pos++;
        }
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick needs the child view at that position, whose index is position minus
        // first visible position. The position is passed again as the id.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);

        idleUntil("details", () -> shown(bag.getChildFragmentManager().findFragmentByTag("xxGiftContentDialog")));
        DialogFragment details = (DialogFragment) bag.getChildFragmentManager().findFragmentByTag("xxGiftContentDialog");
        View root = details.getDialog().getWindow().getDecorView();
        assertEquals("端午礼包", text(root, "pelrovio_tv_gift_name_detail"));
        assertEquals("4", text(root, "pelrovio_tv_gift_surplus_detail"));
        assertEquals("2099-06-30", text(root, "pelrovio_tv_gift_deadline_detail"));
        assertEquals("粽子x10，经验药水x2", text(root, "pelrovio_tv_gift_content_detail"));
        assertEquals("在游戏内“设置-礼包兑换”中输入", text(root, "pelrovio_tv_gift_getgift_detail"));
        ImageView icon = view(root, "pelrovio_gift_gameicon_detail");
        idleUntil("gift image", () -> icon.getDrawable() instanceof BitmapDrawable);
        // The loaded image must decode to a bitmap 96 pixels wide.
        assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        view(root, "pelrovio_iv_close_dia").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the close tap lets the dismissal run, after which the dialog must no longer
        // be showing.
        assertFalse(shown(details));
    }

    /**
     * Takes Object, so the result of findFragmentByTag can be passed straight in. A null fragment
     * or a missing Dialog counts as not shown.
     */
    private static boolean shown(Object fragment) {
        DialogFragment f = (DialogFragment) fragment;
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }
}
