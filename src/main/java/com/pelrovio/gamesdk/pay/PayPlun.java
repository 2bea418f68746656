/*
 * Base payment strategy whose methods all do nothing, so each subclass overrides only the steps it
 * supports.
 */
package com.pelrovio.gamesdk.pay;

import android.app.Activity;

import com.pelrovio.game.sdk.PelrovioPayParams;

public class PayPlun {
    public void pay(final Activity activity, PelrovioPayParams params){

    }

    public void getWxPayType(final Activity activity,BaseCallback callback){

    }
    public void payFailCallback(String error){

    }
}
