/*
 * Stand-in for the GDT user-action SDK's conversion helpers, which no registry serves.
 * Each helper logs its action through GDTAction, where it is recorded.
 */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type).put("name", name).put("id", id).put("num", num)
                    .put("channel", channel).put("currency", currency).put("value", value)
                    .put("success", success);
        } catch (JSONException ignored) {
        }
        GDTAction.logAction("PURCHASE", params);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN");
    }

    public static void onCreateRole(String roleName) {
        GDTAction.logAction("CREATE_ROLE " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.logAction("UPDATE_LEVEL " + level);
    }
}
