package com.pelrovio.game.sdk;

/**
 * Pay plugin: a channel's pay plugin, or SimpleDefaultPay when no channel plugin is found.
 */
public interface XXPay {

    boolean isSupportMethod(String methodName);

    void pay(PelrovioPayParams data);
}
