package com.pelrovio.game.sdk.imp;

import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.XXUser;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.LoginControl;
import com.pelrovio.gamesdk.dialog.UserCenterDialog;
import com.pelrovio.gamesdk.log.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The own platform's user plugin, used when no channel plugin is found. Each call goes to the
 * own platform's screen for it, on the activity XXSDK holds.
 */
public class SimpleDefaultUser implements XXUser {

    private static final List<String> SUPPORTED_METHODS = Arrays.asList(
            "login", "loginCustom", "switchLogin", "showAccountCenter", "logout", "exit");

    @Override
    public boolean isSupportMethod(String methodName) {
        return SUPPORTED_METHODS.contains(methodName);
    }

    @Override
    public void login() {
        LoginControl.getInstance().login(XXSDK.getInstance().getContext(), false, null);
    }

    @Override
    public void loginCustom(String customData) {
        LoginControl.getInstance().login(XXSDK.getInstance().getContext(), false, customData);
    }

    /**
     * As the game's switch-user: log out, and the game logs in again on onLogoutResult.
     */
    @Override
    public void switchLogin() {
        XxConnectSDK.getInstance().sdkLogout(XXSDK.getInstance().getContext());
    }

    @Override
    public void showAccountCenter() {
        new UserCenterDialog().show(XXSDK.getInstance().getContext().getFragmentManager(), "用户中心");
    }

    @Override
    public void logout() {
        XxConnectSDK.getInstance().sdkLogout(XXSDK.getInstance().getContext());
    }

    /**
     * The own platform reports role data in PelrovioAPI.submitExtendData itself.
     */
    @Override
    public void submitExtraData(PelrovioUserExtraData extraData) {
        Log.i("pelrovio", "submitExtraData: no channel plugin");
    }

    @Override
    public void exit() {
        XxConnectSDK.getInstance().sdkExit(XXSDK.getInstance().getContext());
    }

    @Override
    public void postGiftCode(String code) {
        Log.i("pelrovio", "postGiftCode: not supported without a channel plugin");
    }
}
