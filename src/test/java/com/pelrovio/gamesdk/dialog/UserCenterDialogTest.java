package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertFalse(menu.isAdded());
        account.dismiss();

        view(openMenu(activity), "pelrovio_center_gift").performClick();
        awaitDialog(activity, "pelrovioGiftBagDialog").dismiss();
        view(openMenu(activity), "pelrovio_center_customer").performClick();
        awaitDialog(activity, "pelrovioContactCustomerServicesDialog").dismiss();

        menu = openMenu(activity);
        view(menu, "pelrovio_iv_close_dia").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    private static DialogFragment openMenu(Activity activity) {
        view(FloatView.getInstance().getContentView(), "pelrovio_img_floatwindows").performClick();
        return awaitDialog(activity, "用户中心");
    }
}
