/*
 * Shows CommomDialog in a Robolectric-built TestMainActivity in both of its forms and checks its
 * texts, its cancelable flag and which listener each button fires. The five-argument form takes a
 * title, a message, the cancelable flag and two listeners, and shows two buttons. The
 * four-argument form, given true and a null listener, shows only 确定.
 */
package com.pelrovio.gamesdk.dialog;

import static com.pelrovio.support.SdkTestSupport.awaitDialog;
import static com.pelrovio.support.SdkTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;

import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.TestMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommomDialogTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        // Runs after each test, so the next test starts from a reset SDK.
        SdkTestSupport.resetSdk();
    }

    @Test
    public void showsTitleContentAndItsButtons() {
        TestMainActivity activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        new CommomDialog("温馨提示", "确定要退出当前账号吗？", false, v -> clicks.add("sure"), v -> clicks.add("cancel"))
                .show(activity.getFragmentManager(), "two");
        DialogFragment two = awaitDialog(activity, "two");
        View root = two.getDialog().getWindow().getDecorView();
        // texts lists the visible strings in layout order, which pins the order: title, message,
        // then 取消 before 确定.
        assertEquals(List.of("温馨提示", "确定要退出当前账号吗？", "取消", "确定"), texts(root));
        // Passing false as the third argument must make the underlying Dialog non-cancelable.
        assertFalse(shadowOf(two.getDialog()).isCancelable());
        // The view whose id ends in lift fires the first listener ("sure") and the right one fires
        // the second ("cancel"). The click order here and the expected list below must match.
        SdkTestSupport.view(root, "pelrovio_tv_dialog_lift").performClick();
        SdkTestSupport.view(root, "pelrovio_tv_dialog_right").performClick();
        assertEquals(List.of("sure", "cancel"), clicks);

        new CommomDialog("提示", "网络异常", true, null).show(activity.getFragmentManager(), "one");
        assertEquals(List.of("提示", "网络异常", "确定"), texts(awaitDialog(activity, "one").getDialog().getWindow().getDecorView()));
    }
}
