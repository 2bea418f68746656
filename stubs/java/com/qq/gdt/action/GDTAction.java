/*
 * Stand-in for the GDT user-action (conversion) SDK, which no registry serves.
 * Only the members the project calls; each call is recorded in ACTIONS so that its effect can be seen.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    /** The actions logged so far, newest last, as "name" or "name params". */
    public static final List<String> ACTIONS = new CopyOnWriteArrayList<>();
    private static String userActionSetId;

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        ACTIONS.add("init " + actionSetId);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (userActionSetId == null) {
            return;
        }
        ACTIONS.add(params == null ? action : action + " " + params);
    }
}
