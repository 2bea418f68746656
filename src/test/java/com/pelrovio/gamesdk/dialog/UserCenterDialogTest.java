/*
 * Tests the user-centre menu that opens when the float ball is clicked. In a logged-in game the
 * menu hides the red packet row and shows the gift dot. Its account entry replaces the menu with
 * the account dialog, its gift and customer-service entries open their dialogs, and its close
 * button removes it. With DY_RedBag set to "1" before login, the ball uses an icon whose name ends
 * in "_hb". The red packet entry then shows a role error until a role is reported, after which it
 * starts PelrovioCommonWebActivity with the user id, server id and role id in the URL.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.PelrovioAPI;
import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void theMenuOpensAccountGiftsAndCustomerService() {
        Activity activity = SdkTestSupport.startLoggedIn();
        DialogFragment menu = openMenu(activity);
        // no red packet (not enabled); the gift dot shows while a gift can be claimed
        assertFalse(view(menu, "pelrovio_center_hongbao").isShown());
        assertTrue(view(menu, "pelrovio_center_gift_remind").isShown());

        view(menu, "pelrovio_center_account").performClick();
        DialogFragment account = awaitDialog(activity, "pelrovioUserCenterDialog");
        assertTrue(view(account, "pelrovio_change_psd").isShown());
        // Opening an entry dismisses the menu, which is why each entry below reopens it first.
        assertFalse(menu.isAdded());
        account.dismiss();

        view(openMenu(activity), "pelrovio_center_gift").performClick();
        awaitDialog(activity, "pelrovioGiftBagDialog").dismiss();
        view(openMenu(activity), "pelrovio_center_customer").performClick();
        awaitDialog(activity, "pelrovioContactCustomerServicesDialog").dismiss();

        menu = openMenu(activity);
        view(menu, "pelrovio_iv_close_dia").performClick();
        // Dismissal runs on the main looper, so the test idles before checking that the menu is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    @Test
    public void redPacketModeShowsItsIconAndRowAndOpensThePageForTheReportedRole() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // The flag goes into the SDK params before login, so the ball created at login is in red
        // packet mode.
        XXSDK.getInstance().getSDKParams().put("DY_RedBag", "1");
        SdkTestSupport.loggedIn(activity);
        View ball = view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows");
        // Turns the ball's background drawable back into its resource entry name.
        String icon = activity.getResources().getResourceEntryName(shadowOf(ball.getBackground()).getCreatedFromResId());
        assertTrue(icon, icon.endsWith("_hb"));

        view(openMenu(activity), "pelrovio_center_hongbao").performClick();
        // No role has been reported yet, so the red packet entry shows this toast and starts
        // nothing.
        assertEquals("角色信息参数有误，请重新进入游戏", ShadowToast.getTextOfLatestToast());

        // A role report with server s7 and role r42; these two values must appear at the end of
        // the red packet page URL.
        PelrovioUserExtraData role = new PelrovioUserExtraData();
        role.setDataType(2);
        role.setServerID("s7");
        role.setRoleID("r42");
        PelrovioAPI.getInstance().submitExtendData(activity, role);
        view(openMenu(activity), "pelrovio_center_hongbao").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelrovioCommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The URL ends with the logged-in user's id followed by the reported server and role.
        assertTrue(page.getStringExtra("url").endsWith("?uid=" + XXSDK.getInstance().getUser().getUserID()
                + "&server_id=s7&role_id=r42"));
    }

    /**
     * Clicks the ball icon and waits for the dialog tagged "用户中心".
     */
    private static DialogFragment openMenu(Activity activity) {
        view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows").performClick();
        return awaitDialog(activity, "用户中心");
    }
}
