/*
 * Robolectric tests that drive a real H5GameActivity, the test Application and the plugin factory,
 * and check what XXSDK relays to them. Every callback and listener here only appends a label to
 * the shared CALLS list, so each test asserts one exact, ordered list; reset() empties it after
 * each test so no test sees another's entries.
 */
package com.pelrovio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kwai.monitor.log.TurboAgent;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.game.sdk.plugin.XinxinPay;
import com.pelrovio.game.sdk.plugin.XinxinUser;
import com.pelrovio.support.SdkTestSupport;
import com.renrorio.main.H5GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The SDK host: activity relays, application listeners from meta-data and the default plugins. */
@RunWith(RobolectricTestRunner.class)
public class XXSDKTest {

    /**
     * Static, so listeners the SDK creates from a class name, with no reference to the test, can
     * still record into it; for the same reason it must be cleared after every test.
     */
    private static final List<String> CALLS = new ArrayList<>();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
        CALLS.clear();
    }

    @Test
    public void theActivityCallsReachTheActivityCallbacksAndTheReporters() {
        SdkTestSupport.server();
        XXSDK.getInstance().setActivityCallback(new Recorder());
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).create().start();
        // Cleared after create and start so the pageResume check can only be met by the resume
        // step.
        TurboAgent.EVENTS.clear();
        controller.resume();
        assertTrue(TurboAgent.EVENTS.contains("pageResume"));
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The expected list has onConfigurationChanged and no onDestroy/onCreate pair here, so the
        // rotation must reach the callback without the activity being recreated.
        controller.newIntent(new Intent()).configurationChange(landscape).saveInstanceState(new Bundle());
        Intent pick = new Intent(Intent.ACTION_PICK);
        controller.get().startActivityForResult(pick, 3);
        // receiveResult matches the pending request for this intent and hands the activity request
        // code 3, result code 1 and no data, which must come out as onActivityResult.
        shadowOf(controller.get()).receiveResult(pick, 1, null);
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause();
        assertTrue(TurboAgent.EVENTS.contains("pagePause"));
        // restart() yields onRestart and then onStart, which is why onStart appears twice in the
        // expected list.
        controller.stop().restart().stop().destroy();
        // The whole list is compared in order, so an extra relayed call such as
        // onWindowFocusChanged, or any reordering, fails it.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onConfigurationChanged",
                "onSaveInstanceState", "onActivityResult", "onRequestPermissionsResult", "onPause", "onStop",
                "onRestart", "onStart", "onStop", "onDestroy"), CALLS);
    }

    @Test
    public void applicationListenersNamedInMetaDataGetTheApplicationCalls() {
        Application app = RuntimeEnvironment.getApplication();
        // The package info is edited in place, so the entries put in below are what later
        // meta-data lookups see; they are set before any XXSDK call.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // An empty entry and a class that does not exist sit in the list; only proxy entries
        // appear in the expected calls, so both bad names must be skipped without throwing or
        // stopping the valid one.
        metaData.putString("PELROVIO_APPLICATION_PROXY_NAME", ProxyListener.class.getName() + ",,no.such.Listener");
        metaData.putString("PELROVIO_Game_Application", GameListener.class.getName());

        XXSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        XXSDK.getInstance().onAppCreate(app);
        // Goes through the Application's own onConfigurationChanged, not XXSDK, so the last two
        // expected entries need the application to pass the change on.
        app.onConfigurationChanged(new Configuration());
        // In every phase the proxy listener runs before the game listener, and each phase finishes
        // before the next starts.
        assertEquals(Arrays.asList("proxy attach", "game attach", "proxy create", "game create",
                "proxy configuration", "game configuration"), CALLS);
    }

    @Test
    public void withoutAChannelPluginTheDefaultPluginsServe() throws Exception {
        SdkTestSupport.server();
        Robolectric.buildActivity(H5GameActivity.class).setup();
        assertTrue(XxConnectSDK.getInstance().isPelrovio());
        assertTrue(XinxinUser.getInstance().isSupport("login"));
        assertTrue(XinxinPay.getInstance().isSupport("pay"));
        // supportedPlugins is private, so it is read by reflection; renaming that field makes
        // getDeclaredField throw here.
        Field plugins = XXPluginFactory.class.getDeclaredField("supportedPlugins");
        plugins.setAccessible(true);
        Map<?, ?> read = (Map<?, ?>) plugins.get(XXPluginFactory.getInstance());
        // read.get(1) autoboxes to an Integer key, so the map must be keyed by Integer; a Long or
        // String key would return null.
        assertEquals("com.pelrovio.game.sdk.imp.SimpleDefaultUser", read.get(1));
        assertEquals("com.pelrovio.game.sdk.imp.SimpleDefaultPay", read.get(2));
    }

    /**
     * Given to the SDK only as a class name in meta-data, never as an instance, so its entries
     * show the SDK built it from that name.
     */
    public static class ProxyListener implements XXApplicationListener {
        @Override
        public void onXxProxyCreate() {
            CALLS.add("proxy create");
        }

        @Override
        public void onXxProxyAttachBaseContext(Context base) {
            CALLS.add("proxy attach");
        }

        @Override
        public void onXxProxyConfigurationChanged(Configuration newConfig) {
            CALLS.add("proxy configuration");
        }
    }

    public static class GameListener implements XXApplicationListener {
        @Override
        public void onXxProxyCreate() {
            CALLS.add("game create");
        }

        @Override
        public void onXxProxyAttachBaseContext(Context base) {
            CALLS.add("game attach");
        }

        @Override
        public void onXxProxyConfigurationChanged(Configuration newConfig) {
            CALLS.add("game configuration");
        }
    }

    /**
     * Records every callback, including onBackPressed and onWindowFocusChanged, which the expected
     * list leaves out.
     */
    private static class Recorder implements XXActivityCallback {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            CALLS.add("onActivityResult");
        }

        @Override
        public void onBackPressed() {
            CALLS.add("onBackPressed");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            CALLS.add("onCreate");
        }

        @Override
        public void onStart() {
            CALLS.add("onStart");
        }

        @Override
        public void onPause() {
            CALLS.add("onPause");
        }

        @Override
        public void onResume() {
            CALLS.add("onResume");
        }

        @Override
        public void onNewIntent(Intent intent) {
            CALLS.add("onNewIntent");
        }

        @Override
        public void onStop() {
            CALLS.add("onStop");
        }

        @Override
        public void onDestroy() {
            CALLS.add("onDestroy");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            CALLS.add("onConfigurationChanged");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            CALLS.add("onRequestPermissionsResult");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            CALLS.add("onSaveInstanceState");
        }

        @Override
        public void onRestart() {
            CALLS.add("onRestart");
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            CALLS.add("onWindowFocusChanged");
        }
    }
}
