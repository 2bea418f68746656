/*
 * Shows a payment dialog for the order held by XxConnectSDK, lets the user pick a payment row, and
 * turns each outcome into an XXSDK.onResult code (10 "pay success", 11 "pay fail", 33 "pay
 * cancel") before closing itself. initView reads the order into mPayParams, binds the views and
 * registers for PayResultEvent. onClick then routes to weChatPay or alipay. Each of these either
 * starts a web pay decorator directly or first asks the server which route is switched on. Web
 * payments return through payWebGetDataCallback and onActivityResult, which queries the server for
 * the order state. The static Constants.XXPAYDIALOGSHOWING flag is shared with other code: it is
 * set on any tap here and cleared in dismiss and onDestroyView.
 */
package com.pelrovio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.ControlCenter;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.base.PelrovioAppInfo;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.CommenHttpResult;
import com.pelrovio.gamesdk.net.model.NoticeBean;
import com.pelrovio.gamesdk.net.model.PayType;
import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.net.utilss.StringHelper;
import com.pelrovio.gamesdk.pay.AliWebPayDecorator;
import com.pelrovio.gamesdk.pay.WxWebPayDecorator;
import com.pelrovio.gamesdk.pay.XXPayCallback;
import com.pelrovio.gamesdk.statistics.util.ToastUtils;
import com.pelrovio.gamesdk.utils.Constants;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.logreport.LogReportUtils;
import com.pelrovio.mobile.eventbus.PayResultEvent;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_service_name;
    private TextView xinxin_tv_game_name;
    private TextView xinxin_tv_price;
    private TextView xinxin_tv_game_hint;
    private LinearLayout xinxin_ll_wxpay;
    private LinearLayout xinxin_ll_zfbpay;
    private LinearLayout xinxin_ll_yhkpay;
    /**
     * Holds the code of the last tapped payment row ("wx", "zfb" or "yhk"), and stays empty until
     * a row is tapped.
     */
    private String payChannel = "";
    private TextView xinxin_tv_notify_paomadeng;
    private LinearLayout xinxin_ll_notify;
    private ImageView xinxin_iv_pay_notify;
    /**
     * Loaded in initView from the pelrovio_pay_notify_anim drawable; the cast requires that
     * resource to be a frame animation, and setNotifyPaomadeng attaches and starts it when a
     * notice arrives.
     */
    private AnimationDrawable mFrameAnim;
    /**
     * Order taken from XxConnectSDK in initData; labels, reports, pay decorators and setCheckout
     * all read this field, while getOrderResult fetches the order id from XxConnectSDK again.
     */
    private PelrovioPayParams mPayParams;


    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_pay";
    }

    @Override
    @SuppressLint("NewApi")
    public void initView(View topView) {
        // Reset first so the flag starts false for every new dialog, including the early-exit case
        // below.
        Constants.ISPAYCALLBACK = false;
        // A blank gAppId sends the dialog back through ControlCenter initialisation with the host
        // activity and closes it at once, so no views are bound and EventBus registration is
        // skipped.
        if (StringHelper.isBlank(PelrovioBaseInfo.gAppId)) {
            PelrovioAppInfo info = new PelrovioAppInfo();
            info.setCtx(getActivity());
            ControlCenter.getInstance().inital(info);
            dismissAllowingStateLoss();
            return;
        }
        // Lets onEventMainThread receive PayResultEvent posts; undone in onDestroyView.
        EventBus.getDefault().register(this);
        // Together these leave only the close icon (through savePlayer) or a payment outcome as
        // ways out; outside taps and back presses do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Must run before the setText calls below, which dereference mPayParams.
        initData();
        xinxin_ll_notify = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ll_notify"));
        // INVISIBLE keeps the bar's space in the layout while it waits for setNotifyPaomadeng to
        // find at least one notice.
        xinxin_ll_notify.setVisibility(View.INVISIBLE);
        xinxin_tv_notify_paomadeng = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_notify"));
        xinxin_iv_pay_notify = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_pay_notify"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(PelrovioUtils.addRInfo("drawable", "pelrovio_pay_notify_anim"));
        xinxin_iv_close_dia = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_service_name = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_service_name"));
        // The server-name label shares onClick, which has no branch for it, so tapping it only
        // sets XXPAYDIALOGSHOWING.
        xinxin_tv_service_name.setOnClickListener(this);
        xinxin_tv_game_name = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_game_name"));
        xinxin_tv_price = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_price"));
        xinxin_tv_game_hint = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_game_hint"));
        xinxin_ll_wxpay = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ll_wxpay"));
        xinxin_ll_wxpay.setOnClickListener(this);
        xinxin_ll_zfbpay = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ll_zfbpay"));
        xinxin_ll_zfbpay.setOnClickListener(this);
        xinxin_ll_yhkpay = topView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ll_yhkpay"));
        xinxin_ll_yhkpay.setOnClickListener(this);
        // Price is shown as given by the params, e.g. a price of 6 renders as 金额：6元.
        xinxin_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        // Bracketed with a trailing dash so it reads before the role name set below, e.g. server
        // "S1" and role "Ann" show as 【S1】- Ann.
        xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
        xinxin_tv_game_hint.setVisibility(View.GONE);
        xinxin_tv_game_name.setText(mPayParams.getRoleName());

        // Only channel "1" keeps the yhk row; for any other channel GONE removes it from the
        // layout.
        if(!PelrovioBaseInfo.gChannelId.equals("1")){
        xinxin_ll_yhkpay.setVisibility(View.GONE);}
        // Logged with pay type 0 and event 12 once the views are filled; tanwanReport later logs
        // event 13 for the chosen row.
        TwReportUtil.getInstantce().ods_pay_order_log(0, 12, mPayParams);

            }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizing is skipped when the dialog or its window is not available.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window is a square with sides at 80% of the shorter screen side, e.g. 1920x1080
            // landscape gives 864x864, and 1080x1920 portrait gives 864x864 too.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.8));
            }
        }
    }

    private void initData() {
        mPayParams = XxConnectSDK.getInstance().getPayParams();
    }

    private void setNotifyPaomadeng() {

        // Posts do=pmd with the user id and token; errors are only toasted, and the dialog itself
        // is unaffected.
        PelrovioHttpUtils.getInstance().postBASE_URL()
                .addDo("pmd")
                .addParams("uname", "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    @SuppressLint("NewApi")
                    protected void onNext(NoticeBean entity) {
                        // Only the first entry's title is displayed even when several notices come
                        // back; an empty list hides the bar again.
                        if (entity.getData().size() > 0) {
                            xinxin_iv_pay_notify.setBackground(mFrameAnim);
                            mFrameAnim.start();
                            xinxin_ll_notify.setVisibility(View.VISIBLE);
                            xinxin_tv_notify_paomadeng.setText(entity.getData().get(0).getTitle());
                            xinxin_tv_notify_paomadeng.setFocusable(true);
                            xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                        } else {
                            xinxin_ll_notify.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the shared flag that onClick sets.
        Constants.XXPAYDIALOGSHOWING = false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Any tap, the close icon included, marks the dialog as showing.
        Constants.XXPAYDIALOGSHOWING = true;
        // The checks are separate ifs, but a view equals at most one field, so each tap takes at
        // most one branch.
        if (v == xinxin_iv_close_dia) {
            savePlayer();
        }
        if (v == xinxin_ll_wxpay) {
            payChannel = "wx";
            // The report goes out before the payment call, so it is logged even when the app check
            // inside weChatPay fails; pay_type is 9 for wx, 1 for zfb and 10 for yhk.
            tanwanReport(9);
            weChatPay();

        }
        if (v == xinxin_ll_zfbpay) {
            payChannel = "zfb";
            tanwanReport(1);
            alipay();


        }
        if (v == xinxin_ll_yhkpay) {
            payChannel = "yhk";
            // This branch records the channel and reports it; no payment call follows.
            tanwanReport(10);
        }

    }

    private void upmpPay() {

    }

    private void syToutiaoGetOrder() {
    }

    private void tanwanReport(int pay_type) {
        // Event 13 with the row's pay_type, against the same mPayParams as the event-12 log in
        // initView.
        TwReportUtil.getInstantce().ods_pay_order_log(pay_type, 13, mPayParams);
    }

    /**
     * 弹出挽留弹窗，关闭后取消支付
     */
    private void savePlayer() {

        // Cancellation is reported only when SavePlayDialog invokes its dismiss callback; until
        // then this dialog stays open beneath it.
        new SavePlayDialog(new SavePlayDialog.SavePlayCallBack() {
            @Override
            public void dismiss() {
                dismissAllowingStateLoss();
                XXSDK.getInstance().onResult(33, "pay cancel");
            }
        }).show(getFragmentManager(), PayDialog.class.getSimpleName());
    }

    private void weChatPay() {
        // Checks for the com.tencent.mm package first; without it the user gets a toast and the
        // dialog stays open.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
        } else {
            // Channels other than "1" pay straight through WxWebPayDecorator; channel "1" first
            // asks GET_PAY_TYPE (do=wx_switch) which route is enabled, showing a progress dialog
            // meanwhile.
            if (!PelrovioBaseInfo.gChannelId.equals("1")) {
                final XXPayCallback callback = makePayCallback();
                new WxWebPayDecorator(callback).pay(getActivity(), mPayParams);
            } else {
                PelrovioHttpUtils.getInstance()
                        .post()
                        .url(BaseService.GET_PAY_TYPE)
                        .addDo("wx_switch")
                        .isShowprogressDia(true, getActivity())
                        .addParams("json", "1")
                        .build()
                        .execute(new CallBackAdapter<PayType>(PayType.class) {
                            @Override
                            protected void onNext(PayType entity) {
                                Log.i("pelrovio", "微信支付方式：" + entity.getPay_do());
                                XXPayCallback callback = makePayCallback();
                                // Only "wx_wap" starts a payment; the two sdk values toast that
                                // the route is not enabled, and any other value does nothing,
                                // leaving the dialog open.
                                if (entity.getPay_do().equals("wx_sdk_ipaynow")) {
                                    ToastUtils.toastShow(getActivity(), "暂未开通ipaynow支付方式");
                                } else if (entity.getPay_do().equals("wx_sdk_wft")) {
                                    ToastUtils.toastShow(getActivity(), "暂未开通微付通支付");
                                } else if (entity.getPay_do().equals("wx_wap")) {
                                    new WxWebPayDecorator(callback).pay(getActivity(),
                                            mPayParams);
                                }
                            }

                            @Override
                            protected void onError(int errorNo, String errorMsg) {
                                // A failed switch query is handled like a failed payment: code 11
                                // and the dialog closes.
                                payFailDeal(errorMsg);
                            }
                        });
            }
        }
    }

    private XXPayCallback makePayCallback() {
        // Each call builds a fresh callback bound to this dialog. Its paths end in paySuccessDeal,
        // payFailDeal or a cancel report, except payWebGetDataCallback, which hands off to an
        // activity and leaves the outcome to onActivityResult.
        return new XXPayCallback() {


            @Override
            public void payWebGetDataCallback(Intent intent) {
                // onActivityResult does not check request code 123; it queries the order for any
                // returning activity.
                startActivityForResult(intent, 123);
            }

            @Override
            public void paySDKSuccess(String msg) {
                Log.i("pelrovio", "paySDKSuccess pid = " + Thread.currentThread().getId() + "   " + Thread.currentThread().getName());
                paySuccessDeal(msg);
                // The game is told of success first, then the paid order is logged through
                // setCheckout.
                setCheckout(true);
            }

            @SuppressLint("NewApi")
            @Override
            public void paySDKCanecl(String msg) {
                Log.i("pelrovio", "paySDKCanecl pid = " + Thread.currentThread().getId() + "   " + Thread.currentThread().getName());
                // Cancel closes the dialog and reports 33 without a toast, the same result as the
                // close-icon path in savePlayer.
                dismissAllowingStateLoss();
                XXSDK.getInstance().onResult(33, "pay cancel");
            }

            @Override
            public void paySDKFail(String msg) {
                Log.i("pelrovio", "paySDKFail pid = " + Thread.currentThread().getId() + "   " + Thread.currentThread().getName());
                payFailDeal(msg);
            }

            @Override
            public void payGetOrderInfoFailCallback(String msg) {
                payFailDeal(msg);
            }
        };
    }

    @SuppressLint("NewApi")
    private void payFailDeal(String msg) {
        // Closes any loading spinner and toasts through PelrovioBaseInfo.gContext. It then reports
        // code 11 and closes the dialog, with msg taken from whichever callback or HTTP error
        // failed.
        PelrovioLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(PelrovioBaseInfo.gContext, msg);
        XXSDK.getInstance().onResult(11, "pay fail");
        dismissAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void paySuccessDeal(String msg) {
        // Same steps as payFailDeal but reports code 10; setCheckout is left to callers.
        PelrovioLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        XXSDK.getInstance().onResult(10, "pay success");
        dismissAllowingStateLoss();
    }

    private void alipay() {

        Log.i("XxBaseInfo.gChannelId:" + PelrovioBaseInfo.gChannelId);
        // Mirrors weChatPay: checks the com.eg.android.AlipayGphone package, uses
        // AliWebPayDecorator, and queries do=ali_switch for channel "1".
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        } else {
            if (!PelrovioBaseInfo.gChannelId.equals("1")) {
                final XXPayCallback callback = makePayCallback();
                new AliWebPayDecorator(callback).pay(getActivity(), mPayParams);
            } else {
                PelrovioHttpUtils.getInstance()
                        .post()
                        .url(BaseService.GET_PAY_TYPE)
                        .addDo("ali_switch")
                        .isShowprogressDia(true, getActivity())
                        .addParams("json", "1")
                        .build()
                        .execute(new CallBackAdapter<PayType>(PayType.class) {
                            @Override
                            protected void onNext(PayType entity) {
                                Log.i("pelrovio", "支付宝支付方式：" + entity.getPay_do());
                                XXPayCallback callback = makePayCallback();
                                // Only "ali_wap" starts a payment; the other two known values
                                // toast, and unknown values do nothing.
                                if (entity.getPay_do().equals("ali_sdk_ipaynow")) {
                                    ToastUtils.toastShow(getActivity(), "未开通ipaynow支付方式");
                                } else if (entity.getPay_do().equals("ali_sdk_aop")) {
                                    ToastUtils.toastShow(getActivity(), "未开通支付宝官方支付");
                                } else if (entity.getPay_do().equals("ali_wap")) {
                                    new AliWebPayDecorator(callback).pay(getActivity(), mPayParams);
                                }
                            }

                            @Override
                            protected void onError(int errorNo, String errorMsg) {
                                payFailDeal(errorMsg);
                            }
                        });
            }
        }
    }

    @SuppressLint("NewApi")
    public void onEventMainThread(PayResultEvent event) {
        // Codes 10, 11 and 33 map to fixed messages and 10033 uses the event's own message. Any
        // other code toasts an empty string. The dialog closes on every event, and code 10 also
        // logs the paid order.
        Log.i("pelrovio", "onEventMainThread - PayResultEvent=" + event.getPayCode());
        String payresult_str = "";
        if (event.getPayCode() == 10) {
            payresult_str = "支付成功";
            setCheckout(true);
            dismissAllowingStateLoss();
        } else if (event.getPayCode() == 11) {
            payresult_str = "支付失败";
        } else if (event.getPayCode() == 33) {
            payresult_str = "支付取消";
        }
        // A separate if rather than part of the chain; 10033 matches none of the codes above, so
        // it only sets the message here.
        if (event.getPayCode() == 10033) {
            payresult_str = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), payresult_str);
        dismissAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are not inspected; the server is asked for the order
        // state in every case.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("pelrovio", "onActivityResult pay");
        getOrderResult();
    }

    @SuppressLint("NewApi")
    private void getOrderResult() {
        // Closed in onNext, or through payFailDeal on error.
        PelrovioLoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        long timeStamp = System.currentTimeMillis();
        String key = "PAY_QUERY_KEY_PLACEHOLDER";
        // 签名：两次 MD5(时间戳 + key)
        String flag = Util.MD5Calc(Util.MD5Calc(timeStamp + key) + key);
        // The timestamp feeds only the flag; the request sends oi, gmi, flag and key.
        PelrovioHttpUtils.getInstance().post()
                .url(BaseService.BASE_PAY_URL)
                .addDo("Payquery")
                .addParams("oi", XxConnectSDK.getInstance().getPayParams().getOrderID())
                .addParams("gmi", PelrovioBaseInfo.gAppId)
                .addParams("flag", flag)
                .addParams("key", key).build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult entity) {
                        PelrovioLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(getActivity(), entity.getMsg());
                        Log.i("查询支付成功之后，上报广告后台");
                        setCheckout(true);
                        XXSDK.getInstance().onResult(10, "pay success");
                        TwReportUtil.getInstantce().ods_pay_order_log(-1, 1, mPayParams, entity.getRet());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        // Reports code 11 to the game and logs event 14 with the HTTP error
                        // number.
                        payFailDeal(errorMsg);
                        TwReportUtil.getInstantce().ods_pay_order_log(-1, 14, mPayParams, errorNo);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView and clears the shared showing flag.
        EventBus.getDefault().unregister(this);
        Constants.XXPAYDIALOGSHOWING = false;
    }

    /**
     * Called with true from paySDKSuccess, the code-10 event and a successful order query.
     */
    public void setCheckout(boolean isPaySuccess) {
        LogReportUtils.getDefault().onPayReport(mPayParams, isPaySuccess);
    }
}
