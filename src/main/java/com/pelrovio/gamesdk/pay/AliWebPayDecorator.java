/*
 * Requests a web payment page for one order and hands it to the caller rather than opening it. pay
 * posts order, game, agent, site and user fields while a progress dialog is shown. On success it
 * wraps the returned URL in an Intent tagged "alipay" for PelrovioWebReActivity; on failure it
 * passes the error text. Both results go through the XXPayCallback given at construction.
 */
package com.pelrovio.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.activity.PelrovioWebReActivity;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.WebPayUrlBean;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

public class AliWebPayDecorator extends PayPlun {
    XXPayCallback payCallback;
    public AliWebPayDecorator(XXPayCallback payCallback){
        this.payCallback = payCallback;
    }
    public void pay(final Activity activity,PelrovioPayParams params) {
        Log.i("pelrovio", "AliWebPayDecorator");


        // Price and user ID become strings by concatenation; getUser() must return a user, since
        // its ID and name are read directly.
        PelrovioHttpUtils.getInstance().postBASE_PAY_URL().addDo("w_ym")
                .addParams("op", "w_ym")
                .addParams("gmi", PelrovioBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("oiM", params.getPrice()+"")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID()+"")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", params.getOrderID())
                .isShowprogressDia(true,activity).build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {

                    @Override
                    protected void onNext(WebPayUrlBean bean) {
                        Intent i = new Intent(activity, PelrovioWebReActivity.class);
                        i.putExtra("bg", "alipay");
                        i.putExtra("pay_url",bean.getData());
                        // The Intent is only built here; the callback decides when to start it.
                        payCallback.payWebGetDataCallback(i);
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // Only the message reaches the callback; the numeric code is dropped.
                        payCallback.payGetOrderInfoFailCallback(error);
                    }
                });
    }

}
