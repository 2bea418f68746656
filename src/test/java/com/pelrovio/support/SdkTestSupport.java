package com.pelrovio.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovio.game.sdk.XXSDK;

import com.pelrovio.gamesdk.AntiAddictionSystem;
import com.pelrovio.gamesdk.assistant.AssistantUtil;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;

import com.pelrovio.report_tw.TwReportUtil;
import com.renrorio.main.H5GameActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared by the tests and the start class: the stand-in server, looper waits, view lookups, state reset. */
public final class SdkTestSupport {

    private static StandInServer server;

    private SdkTestSupport() {
    }

    /** The one stand-in server of this JVM; the SDK is pointed at it through {@code pelrovio.server}. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("pelrovio.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (replies arrive from worker threads) until the condition holds, for 15 s at most. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on the login dialog the game shows, with the quick registration it offers first. */
    public static <A extends Activity> A loggedIn(A activity) {
        DialogFragment login = awaitDialog(activity, "logindialog");
        EditText account = view(login, "pelrovio_account_login_account");
        idleUntil("generated account", () -> account.getText().length() > 0);
        ((CheckBox) view(login, "pelrovio_cb_register_agreement")).setChecked(true);
        view(login, "pelrovio_account_login_reg").performClick();
        idleUntil("game user", () -> XXSDK.getInstance().getUser() != null);
        return activity;
    }

    /** Logs in on the login dialog's account form, as a user would. */
    public static <A extends Activity> A loggedIn(A activity, String uname, String pwd) {
        DialogFragment login = awaitDialog(activity, "logindialog");
        if (view(login, "pelrovio_btn_login_account") == null) {
            view(login, "pelrovio_account_login").performClick();
        }
        ((EditText) view(login, "pelrovio_account_login_account")).setText(uname);
        ((EditText) view(login, "pelrovio_account_login_password")).setText(pwd);
        view(login, "pelrovio_btn_login_account").performClick();
        idleUntil("login of " + uname, () -> XXSDK.getInstance().getUser() != null);
        return activity;
    }

    /** The game started and logged in with a newly registered account. */
    public static H5GameActivity startLoggedIn() {
        return loggedIn(Robolectric.buildActivity(H5GameActivity.class).setup().get());
    }

    public static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits until the dialog fragment with this tag is added and showing, and returns it. */
    public static <T extends DialogFragment> T awaitDialog(Activity activity, String tag) {
        idleUntil("dialog " + tag, () -> {
            DialogFragment f = fragment(activity, tag);
            return f != null && f.isAdded() && f.getDialog() != null && f.getDialog().isShowing();
        });
        return fragment(activity, tag);
    }

    /** The view that the SDK looks up under this id name, inside the given root. */
    public static <T extends View> T view(View root, String idName) {
        return root.findViewById(PelrovioUtils.addRInfo("id", idName));
    }

    public static <T extends View> T view(DialogFragment dialog, String idName) {
        return view(dialog.getDialog().getWindow().getDecorView(), idName);
    }

    /** A row of the saved-account drop-down as its adapter makes it: the account name, the "current" mark, the delete icon. */
    public static ViewGroup row(ListView list, int index) {
        return (ViewGroup) list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** Every text shown under the root, in layout order, hidden views left out. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The java.util.Timer that the SDK object keeps in its field mTimer, its own or its base class's (null when stopped). */
    public static Object timer(Object owner) {
        try {
            Class<?> c = owner.getClass();
            while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals("mTimer"))) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField("mTimer");
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric starts a new Application for each test, but the SDK's singletons and static state live
     * on in the sandbox: stop the timers and drop them so the next test starts as a fresh process would.
     */
    public static void resetSdk() {
        AntiAddictionSystem.getDefault().stopCountDown();
        AssistantUtil.getDefault().stopCountDown();
        Timer heartBeat = (Timer) timer(TwReportUtil.getInstantce());
        if (heartBeat != null) {
            heartBeat.cancel();
        }
        PelrovioLoadingDialog.cancelDialogForLoading();
        PelrovioBaseInfo.gSessionObj = null;
        PelrovioBaseInfo.gCustomer = null;
        PelrovioBaseInfo.gContext = null;
        PelrovioBaseInfo.isHaveAccountUpgrade = 0;
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (server != null) {
            server.clearRequests();
            server.pay.paidCheck = order -> false;
        }
    }

    private static final String[] SINGLETONS = {
            "com.pelrovio.game.sdk.XXSDK",
            "com.pelrovio.game.sdk.connect.XxConnectSDK",
            "com.pelrovio.game.sdk.plugin.XinxinUser",
            "com.pelrovio.game.sdk.plugin.XinxinPay",
            "com.pelrovio.gamesdk.ControlCenter",
            "com.pelrovio.gamesdk.LoginControl",
            "com.pelrovio.gamesdk.AntiAddictionSystem",
            "com.pelrovio.gamesdk.assistant.AssistantUtil",
            "com.pelrovio.gamesdk.floatView.FloatView",
            "com.pelrovio.gamesdk.floatlink.PelrovioDeeplinkFloat",
            "com.pelrovio.gamesdk.dialog.AuthenticationDialog",
            "com.pelrovio.logreport.LogReportUtils",
            "com.pelrovio.report_tw.TwReportUtil",
            "com.pelrovio.mobile.eventbus.event.EventBus",
            "com.pelrovio.gamesdk.statistics.util.GetDataImpl",
            "com.pelrovio.gamesdk.net.context.PelrovioApplicationContext",
    };
}
