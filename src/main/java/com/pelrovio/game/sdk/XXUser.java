package com.pelrovio.game.sdk;

/**
 * User plugin: a channel's login plugin, or SimpleDefaultUser when no channel plugin is found.
 */
public interface XXUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(PelrovioUserExtraData extraData);

    void exit();

    void postGiftCode(String code);
}
