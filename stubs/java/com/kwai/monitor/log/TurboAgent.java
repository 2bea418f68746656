/*
 * Stand-in for the Kwai monitor (Turbo) SDK, which no registry serves.
 * Only the members the project calls; each event is recorded in EVENTS once init has run.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    /** The events reported so far, newest last. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        EVENTS.add("init " + turboConfig.appId);
    }

    private static void record(String event) {
        if (config != null) {
            EVENTS.add(event);
        }
    }

    public static void onAppActive() {
        record("appActive");
    }

    public static void onPageResume(Activity activity) {
        record("pageResume");
    }

    public static void onPagePause(Activity activity) {
        record("pagePause");
    }

    public static void onPay(double money) {
        record("pay " + money);
    }

    public static void onRegister() {
        record("register");
    }

    public static void onGameCreateRole(String roleName) {
        record("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgradeRole " + level);
    }
}
