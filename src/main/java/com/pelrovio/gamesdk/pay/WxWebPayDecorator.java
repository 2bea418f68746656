/*
 * Requests a web payment page for one order and returns it to the caller unopened. pay posts
 * order, game, agent, site and user fields under op "w_htm" while a progress dialog is shown. On
 * success it wraps the returned URL in an Intent tagged "wei" for PelrovioWebReActivity; on
 * failure it passes the error text. Both results go through the XXPayCallback given at
 * construction.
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

public class WxWebPayDecorator extends PayPlun {
    XXPayCallback payCallback;
    public WxWebPayDecorator(XXPayCallback payCallback){
        this.payCallback = payCallback;
    }
    public void pay(final Activity activity, PelrovioPayParams params) {
        Log.i("pelrovio", "WxWebPayDecorator");


        // The numeric price and user ID are joined with "" to become strings; getUser() has to
        // return a user here, because its fields are read without a check.
        PelrovioHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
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
                        i.putExtra("bg", "wei");
                        i.putExtra("pay_url",bean.getData());
                        // The callback receives the Intent and chooses whether to start it;
                        // nothing is launched here.
                        payCallback.payWebGetDataCallback(i);
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // The error code is not passed on, only its message.
                        payCallback.payGetOrderInfoFailCallback(error);
                    }
                });
    }

}
