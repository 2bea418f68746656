package com.pelrovio.gamesdk.login.inter;

/**
 * 登录框内各页面之间的切换
 */
public interface IClickCallback {

    /**
     * 切换到快速注册
     */
    void onClickRegister();

    /**
     * 切换到手机号登录
     */
    void onClickPhoneLogin();

    /**
     * 切换到账号登录
     */
    void onClickAcountLogin();
}
