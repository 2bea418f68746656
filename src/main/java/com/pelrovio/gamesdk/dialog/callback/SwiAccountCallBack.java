/*
 * Callback pair for switching accounts and for a timed-out login.
 */
package com.pelrovio.gamesdk.dialog.callback;

public interface SwiAccountCallBack {

    void swiAccount();

    void timeOutLogin();
}
