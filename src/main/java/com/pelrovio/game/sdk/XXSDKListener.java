package com.pelrovio.game.sdk;

import com.pelrovio.game.sdk.verify.PelrovioUser;

/**
 * SDK events, registered with XXSDK.setSDKListener. onResult carries the result codes the SDK's
 * screens send through XXSDK.onResult; onAuthResult carries the user after a server login.
 */
public interface XXSDKListener {

    void onResult(int code, String msg);

    void onAuthResult(PelrovioUser user);
}
