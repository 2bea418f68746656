package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.fragment;
import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

import standin.StandInServer;

/** The pay records, hosted in the game's activity (nothing in the app opens them), and the month picker. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordFrgmentTest {

    private final StandInServer server = SdkTestSupport.server();

    /**
     * Resets the SDK after each test so its state does not carry into the next test.
     */
    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void recordsLoadForThisMonthAndForAMonthPicked() {
        H5GameActivity activity = SdkTestSupport.startLoggedIn();
        // One paid order of 30 gives this month's list exactly one row to look for.
        paid(activity, 30);

        new PayRecordFrgment().show(activity.getFragmentManager(), "payRecord");
        DialogFragment records = awaitDialog(activity, "payRecord");
        ListView list = view(records, "pelrovio_lv_pay_record");
        // Records load after the dialog shows, so the test idles until the adapter holds the one
        // row.
        idleUntil("this month's records", () -> list.getAdapter().getCount() == 1);
        YearMonth now = YearMonth.now();
        // The date label uses the month without a leading zero, so March reads as the year, a dash
        // and 3.
        assertEquals(now.getYear() + "-" + now.getMonthValue(), text(records, "pelrovio_pay_record_date"));
        // The running total shows whole units ("￥30"), while the row below shows two decimals
        // ("￥30.00") for the same 30.
        assertEquals("累计充值￥30", text(records, "pelrovio_pay_record_money"));
        // The row view is built straight from the adapter so its money field can be read without
        // laying out the list.
        TextView money = list.getAdapter().getView(0, null, list).findViewById(
                PelrovioUtils.addRInfo("id", "pelrovio_tv_pay_record_money"));
        assertEquals("￥30.00", money.getText().toString());

        // Picker: the year before this one, month 01.
        view(records, "pelrovio_img_select").performClick();
        DialogFragment picker = awaitDialog(activity, "XxSelectPayRecordDialog");
        // Index 1 of the year list is the year before this one, as the "年" label check below
        // shows.
        pick(picker, "pelrovio_rl_select_year", 1);
        // Month index 0 is January, shown padded as "01月".
        pick(picker, "pelrovio_rl_select_moon", 0);
        assertEquals((now.getYear() - 1) + "年", text(picker, "pelrovio_tv_select_year"));
        assertEquals("01月", text(picker, "pelrovio_tv_select_moon"));
        view(picker, "pelrovio_btn_getselect_payrecord_date").performClick();
        // The padded "01月" in the picker becomes an unpadded "-1" in both the label and the
        // request.
        String month = (now.getYear() - 1) + "-1";
        // Picking a month reloads the records, so wait until the label shows the picked month
        // before checking the list.
        idleUntil("picked month", () -> month.equals(text(records, "pelrovio_pay_record_date")));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("累计充值￥0", text(records, "pelrovio_pay_record_money"));
        // Index 1 is the second get_yb_list call; the first was this month's load when the dialog
        // opened.
        assertEquals(month, server.requests("get_yb_list").get(1).get("date"));
    }

    /**
     * Opens the popup for a picker row, clicks the item at the given position in its list, and
     * waits for the popup to close. Each call finds its popup as the application's latest popup
     * window.
     */
    private static void pick(DialogFragment picker, String row, int position) {
        view(picker, row).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(
                PelrovioUtils.addRInfo("id", "pelrovio_ls_select_payrecord_data"));
        shadowOf(items).performItemClick(position);
        // The chosen value is set once the popup has closed, and the next pick must not find this
        // popup again.
        idleUntil("pop closed", () -> !pop.isShowing());
    }

    private static String text(DialogFragment dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** A WeChat pay the stand-in is told is paid, through the classic pay dialog. */
    private void paid(H5GameActivity activity, float price) {
        // Installing the WeChat package lets the classic dialog offer WeChat pay.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        // Every order counts as paid, so the pay below ends with success.
        server.pay.paidCheck = order -> true;
        PelrovioPayParams params = new PelrovioPayParams();
        params.setPrice(price);
        PelrovioAPI.getInstance().pay(activity, params);
        DialogFragment pay = awaitDialog(activity, "xxPayDialog");
        // Drains the activities started so far so that the next one started is the pay page.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the login started
        }
        view(pay, "pelrovio_ll_wxpay").performClick();
        // Clicking WeChat starts an activity after a server round trip, so the test idles until
        // one is queued.
        idleUntil("web pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Returning from the page makes the dialog check the order; with every order paid, the
        // dialog closes.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        idleUntil("paid", () -> fragment(activity, "xxPayDialog") == null);
    }
}
