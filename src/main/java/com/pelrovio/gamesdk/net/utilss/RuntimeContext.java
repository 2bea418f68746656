/*
 * Forwards debug messages to the SDK Log class at debug level.
 */
package com.pelrovio.gamesdk.net.utilss;

import com.pelrovio.gamesdk.log.Log;

public class RuntimeContext {

    /**
     * 调试日志
     */
    public static void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
