/*
 * Shows NoticeBeforeLoginDialog with the notice page URL as its fragment tag and checks that its
 * WebView loads that URL. The WebView's client takes over a different link: it returns true and
 * starts PelrovioCommonWebActivity. The test builds that activity from the started intent to see
 * it load the link and finish from its title button. Closing the dialog removes the fragment.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.TestMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeBeforeLoginDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void theNoticeShowsItsPageAndOpensOtherLinksInTheWebActivity() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        String notice = server.baseUrl() + "/html/user_agreement.html";
        // The tag doubles as the URL, since the assertion below expects the WebView to have loaded
        // exactly the string passed as the tag.
        new NoticeBeforeLoginDialog().show(activity.getFragmentManager(), notice);
        DialogFragment dialog = awaitDialog(activity, notice);
        WebView web = view(dialog, "pelrovio_webview_notice");
        assertEquals(notice, shadowOf(web).getLastLoadedUrl());

        // a link to another page opens the web activity, which loads it
        String link = server.baseUrl() + "/kf/online";
        // Calls the client directly, as the WebView would on navigation. A return of true means
        // the dialog's WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelrovioCommonWebActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent by hand.
        PelrovioCommonWebActivity page = Robolectric.buildActivity(PelrovioCommonWebActivity.class, started).setup().get();
        WebView pageWeb = page.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_commom_web"));
        assertEquals(link, shadowOf(pageWeb).getLastLoadedUrl());
        page.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_title_right_btn_id")).performClick();
        assertTrue(page.isFinishing());

        view(dialog, "pelrovio_iv_close_dia").performClick();
        // Idling lets the dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
