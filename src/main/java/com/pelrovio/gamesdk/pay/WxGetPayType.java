/*
 * Fetches the pay type setting from the GET_PAY_TYPE service and passes its pay_do value back
 * through a BaseCallback.
 */
package com.pelrovio.gamesdk.pay;

import android.app.Activity;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.PayType;
import com.pelrovio.gamesdk.net.service.BaseService;

public class WxGetPayType extends PayPlun {
    /**
     * Posts do "wx_switch" with json=1 while a progress dialog is shown; the answer arrives
     * asynchronously, so callers must act inside the callback, not after this method returns.
     */
    public void getType(final Activity activity, final BaseCallback callback){
        PelrovioHttpUtils.getInstance().post().url(BaseService.GET_PAY_TYPE).addDo("wx_switch")
                .isShowprogressDia(true,activity)
                .addParams("json","1").build()
                .execute(new CallBackAdapter<PayType>(PayType.class) {
                    @Override
                    protected void onNext(PayType payTypeBean) {
                        Log.i("pelrovio","微信支付方式："+payTypeBean.getPay_do());
                        callback.onSuccess(payTypeBean.getPay_do());
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // Both the code and the message are forwarded to the caller.
                        callback.onFail(code,error);
                    }
                });
    }
}
