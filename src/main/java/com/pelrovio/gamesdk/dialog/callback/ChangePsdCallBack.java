/*
 * Callback invoked when a password change has succeeded.
 */
package com.pelrovio.gamesdk.dialog.callback;

/**
 * 修改密码成功回调
 */
public interface ChangePsdCallBack {

    public abstract void changePsdSucceed();
}
