package com.pelrovio.game.sdk.imp;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.XXPay;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.ControlCenter;

/**
 * The own platform's pay plugin, used when no channel plugin is found: the SDK's pay dialog on
 * the activity XXSDK holds.
 */
public class SimpleDefaultPay implements XXPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }

    @Override
    public void pay(PelrovioPayParams data) {
        ControlCenter.getInstance().pay(XXSDK.getInstance().getContext());
    }
}
