/*
 * Holds process-wide static settings and session state that other SDK code reads and writes
 * directly, such as the context, app id and channel that SystemService uses to build log reports.
 */
package com.pelrovio.gamesdk.net.status;

import android.content.Context;

import com.pelrovio.gamesdk.net.model.GetGameCssBean;
import com.pelrovio.gamesdk.net.model.LoginReturn;

public class PelrovioBaseInfo {
    public static Context gContext;
    public static int PACKAGE_TYPE;
    public static int screenOrientation = 1;
    public static String gVersion = "2.0.0";
    public static GetGameCssBean gCustomer;
    public static final String isPelrovioDoMain = "examplehost";
    /**
     * Declared volatile, so a session object assigned on one thread becomes visible to other
     * threads.
     */
    public static volatile LoginReturn gSessionObj;
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gChannelId;
    public static int isHaveAccountUpgrade = 0;

    public static boolean SHOW_UPDATE = false;
    public static String OAID = "";
}
