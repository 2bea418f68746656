package com.pelrovio.gamesdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Every exit reports to the game through XXSDK.getInstance().onResult, using the pairs 10 "pay
 * success", 11 "pay fail" and 33 "pay cancel".
 */
public class PayNewDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Filled by initData in initView. It is read for the price and description labels, passed to
     * every pay decorator, and sent with each pay report in setCheckout.
     */
    private PelrovioPayParams mPayParams;
    private Button pelrovio_btn_confirm_pay;
    private ImageView pelrovio_iv_close_dia;

    private ImageView pelrovio_iv_waite_pay;
    private TextView pelrovio_tv_price,pelrovio_tv_product_dec,pelrovio_tv_waite_hint;
    private RadioButton pelrovio_rb_wx_pay,pelrovio_rb_ali_pay;
    private RadioGroup pelrovio_rg_pay;
    private LinearLayout pelrovio_ll_waite_pay;
    /**
     * Frame animation for the waiting image. initView starts it, and onDestroyView stops it and
     * drops the reference.
     */
    private AnimationDrawable mFrameAnim;

    /**
     * Stays hidden until initwebview picks a background for an alipay or upmp page. It is only set
     * up once a decorator returns web data.
     */
    private WebView mWeb_Recharge;

    //region 加载web和js交互时用到的字段
    private final String PAY_URL = "pay_url", BACKGROUND = "bg", BACKGROUND_ALIPAY = "alipay", BACKGROUND_UPMP = "upmp";
    /**
     * URL taken from the pay_url extra of the intent given to initwebview. It is either handed to
     * an external app or loaded in the WebView.
     */
    private String mPath;
    private final String PAY_WX = "weixin:", PAY_AL = "alipays://", CLOSE = "close";
    //endregion

    @Override
    public String getLayoutId() {
        // The layout is found by this name string instead of an R constant, like every view id
        // looked up below with PelrovioUtils.addRInfo.
        return "pelrovio_dialog_new_pay";
    }

    @Override
    public void initView(View view) {
        // Shared static flag in Constants, reset to false each time the dialog view is built.
        Constants.ISPAYCALLBACK = false;
        //屏蔽返回健
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back and menu presses. Together with
                // setCanceledOnTouchOutside(false), this means the dialog closes only through the
                // close button or a pay outcome.
                if(keyCode == KeyEvent.KEYCODE_BACK){

                    return  true;
                }

                if(keyCode == KeyEvent.KEYCODE_MENU){

                    return true;
                }
                return false;

            }
        });
        // With no app id, the SDK has not been set up. The dialog starts initialisation with the
        // current activity, closes at once and returns before EventBus registration and any view
        // lookup.
        if (StringHelper.isBlank(PelrovioBaseInfo.gAppId)) {
            PelrovioAppInfo appInfo = new PelrovioAppInfo();
            appInfo.setCtx(getActivity());
            ControlCenter.getInstance().inital(appInfo);
            dismiss();
            return;
        }
        //register
        EventBus.getDefault().register(this);
        //canel touch flerm
        getDialog().setCanceledOnTouchOutside(false);
        // Must run before the labels below, because they read mPayParams for the price and the
        // description.
        initData();
        //开启动画
        mFrameAnim = (AnimationDrawable) getResources()
                .getDrawable(PelrovioUtils.addRInfo("drawable","pelrovio_pay_wait_anim"));
        pelrovio_iv_waite_pay = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_waite_pay"));
        pelrovio_iv_waite_pay.setImageDrawable(mFrameAnim);


        mFrameAnim.start();


        pelrovio_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        pelrovio_iv_close_dia.setOnClickListener(this);

        pelrovio_tv_price = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_price"));
        // For example, a price of 6 is shown as 金额：6元.
        pelrovio_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        pelrovio_tv_product_dec = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_product_dec"));
        pelrovio_tv_product_dec.setText(mPayParams.getProductDesc());

        pelrovio_rg_pay = (RadioGroup) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rg_pay"));
        pelrovio_rb_wx_pay = (RadioButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rb_wx_pay"));
        // WeChat is checked by default, and onClick tests the WeChat button before the Alipay one.
        pelrovio_rb_wx_pay.setChecked(true);
        pelrovio_rb_ali_pay = (RadioButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rb_ali_pay"));
        pelrovio_btn_confirm_pay = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_confirm_pay"));
        pelrovio_btn_confirm_pay.setOnClickListener(this);

        pelrovio_tv_waite_hint = (TextView) view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_tv_waite_hint"));
        pelrovio_ll_waite_pay = (LinearLayout)view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_ll_waite_pay"));

        // Only looked up here. initwebview sets its settings, background and client once pay data
        // arrives.
        mWeb_Recharge = (WebView) view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_pay_webview"));
    }
    private void initData() {
        // Takes the params object held by XxConnectSDK. getOrderResult reads the order id from
        // that source again rather than from this field.
        mPayParams =XxConnectSDK.getInstance().getPayParams();
    }
    /*----------跑马灯通知请求  未被调用**/
    private void setNotifyPaomadeng() {
        // Posts do=pmd with the user's id and token. On error the message is shown as a toast, and
        // a parsed NoticeBean is ignored.
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("pmd")
                .addParams("uname", "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("phpsessid",XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int what, String error) {
                        Toast.makeText(PayNewDialog.this.getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                    }
                });
    }
    //设置对话框的大小
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // In landscape the window is a square whose side is 80% of the screen height. In
            // portrait it is 80% of the width and wraps its height. For example, on a 1920x1080
            // landscape screen both sides are (int)(0.8*1080) = 864 px.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (0.8 * dm.heightPixels), (int) (0.8 * dm.heightPixels));
            } else {
                getDialog().getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static flag after every dismiss. onDestroyView clears it as well.
        Constants.XXPAYDIALOGSHOWING = false;
    }
    @Override
    public void onClick(View v) {
        // Set on any click, including the close button, before the branches below run.
        Constants.XXPAYDIALOGSHOWING = true;
        if(v == pelrovio_iv_close_dia){
            savePlayer();
        }
        // Shows the waiting panel with a hint for the chosen method, then starts that pay route.
        // If neither radio button is checked, nothing happens.
        if(v == pelrovio_btn_confirm_pay){
            if(pelrovio_rb_wx_pay.isChecked()){
                pelrovio_tv_waite_hint.setText("正在进入微信支付");
                pelrovio_ll_waite_pay.setVisibility(View.VISIBLE);
                weChatPay();
            }else if(pelrovio_rb_ali_pay.isChecked()){
                pelrovio_tv_waite_hint.setText("正在进入支付宝支付");
                pelrovio_ll_waite_pay.setVisibility(View.VISIBLE);
                alipay();
            }
        }
    }
    private void savePlayer() {

        // When SavePlayDialog reports its dismiss, this dialog closes with state loss allowed and
        // the game gets cancel code 33. The fragment tag is PayDialog's simple name.
        new SavePlayDialog(new SavePlayDialog.SavePlayCallBack() {
            @Override
            public void dismiss() {
                PayNewDialog.this.dismissAllowingStateLoss();
                XXSDK.getInstance().onResult(33, "pay cancel");
            }
        }).show(getFragmentManager(), PayDialog.class.getSimpleName());
    }

    /*------------------------微信支付-------------------------*/
    private void weChatPay() {
        // This app check runs before the channel test, so it covers both WeChat routes. alipay
        // checks its app only on the non-1 channel route.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
            return;
        }
        // equals is called on gChannelId, so it must be non-null. Channels other than "1" go
        // straight to the web decorator. Channel "1" first asks the server (do=wx_switch) which
        // WeChat method is switched on.
        if(!PelrovioBaseInfo.gChannelId.equals("1")){
            XXPayCallback payCallback = makePayCallback();
            new WxWebPayDecorator(payCallback).pay(getActivity(), mPayParams);

        }else{

            PelrovioHttpUtils.getInstance().post().url(BaseService.GET_PAY_TYPE).addDo("wx_switch").isShowprogressDia(true, getActivity()).addParams("json", "1").build()
                    .execute(new CallBackAdapter<PayType>(PayType.class) {
                        @Override
                        protected void onNext(PayType payType) {
                            Log.i("pelrovio", "微信支付方式：" + payType.getPay_do());
                            XXPayCallback payCallback =  makePayCallback();
                            // getPay_do must be non-null. Only wx_wap goes on to payment. The two
                            // SDK values end with a toast, and any other value does nothing.
                            if (payType.getPay_do().equals("wx_sdk_ipaynow")) {
                                ToastUtils.toastShow(getActivity(), "未开通ipaynow支付方式");
                            } else if (payType.getPay_do().equals("wx_sdk_wft")) {
                                ToastUtils.toastShow(getActivity(), "未开通微付通支付");
                            } else if (payType.getPay_do().equals("wx_wap")) {
                                new WxWebPayDecorator(payCallback).pay(getActivity(), mPayParams);
                            }
                        }
                        @Override
                        protected void onError(int code, String msg) {
                            payFailDeal(msg);
                        }
                    });

        }
    }
    /**
     * Each route builds a new callback. Order or SDK failure goes to payFailDeal, success goes to
     * paySuccessDeal followed by a pay report, cancel closes the dialog with code 33, and web data
     * goes to initwebview.
     */
    private XXPayCallback makePayCallback() {
        return new XXPayCallback() {
            @Override
            public void payGetOrderInfoFailCallback(String msg) {
                payFailDeal(msg);
            }


            @Override
            public void paySDKSuccess(String msg) {
                paySuccessDeal(msg);
                // Runs after paySuccessDeal has already dismissed the dialog. setCheckout uses
                // only mPayParams, not any view.
                setCheckout(true);
            }

            @Override
            public void paySDKFail(String msg) {
                payFailDeal(msg);
            }

            @Override
            public void paySDKCanecl(String msg) {
                PayNewDialog.this.dismiss();
                XXSDK.getInstance().onResult(33, "pay cancel");
            }

            @Override
            public void payWebGetDataCallback(Intent intent) {
                initwebview(intent);
            }

        };
    }

    /**
     * Common success ending: hides the loading dialog, shows the message, reports code 10 and
     * closes.
     */
    private void paySuccessDeal(String msg) {
        PelrovioLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        XXSDK.getInstance().onResult(10, "pay success");
        dismiss();
    }

    /**
     * Same steps as paySuccessDeal but reports code 11. It is reached from order, SDK and network
     * failures on both pay methods.
     */
    private void payFailDeal(String msg) {
        PelrovioLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        XXSDK.getInstance().onResult(11, "pay fail");
        dismiss();
    }

    /*----------------------------支付宝支付------------------------------------*/
    private void alipay() {
        // Mirrors weChatPay, but uses do=ali_switch on channel "1". Here the installed-app check
        // guards only the non-1 route.
        if(!PelrovioBaseInfo.gChannelId.equals("1")){
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                return;
            }
            XXPayCallback payCallback = makePayCallback();
            new AliWebPayDecorator(payCallback).pay(getActivity(), mPayParams);

        }else{
            PelrovioHttpUtils.getInstance().post().url(BaseService.GET_PAY_TYPE).addDo("ali_switch").isShowprogressDia(true, getActivity()).addParams("json", "1").build()
                    .execute(new CallBackAdapter<PayType>(PayType.class) {
                        @Override
                        protected void onNext(PayType payType) {
                            Log.i("pelrovio", "支付宝支付方式：" + payType.getPay_do());
                            XXPayCallback payCallback = makePayCallback();
                            // Only ali_wap pays. The two SDK values end with a toast, and any
                            // other value does nothing.
                            if (payType.getPay_do().equals("ali_sdk_ipaynow")) {
                                ToastUtils.toastShow(getActivity(), "未开通ipaynow支付");
                            } else if (payType.getPay_do().equals("ali_sdk_aop")) {
                                ToastUtils.toastShow(getActivity(), "未开通支付宝官方支付");
                            } else if (payType.getPay_do().equals("ali_wap")) {
                                new AliWebPayDecorator(payCallback).pay(getActivity(), mPayParams);
                            }
                        }
                        @Override
                        protected void onError(int code, String msg) {
                            payFailDeal(msg);
                    }
            });
        }

    }

    /**
     * Receives PayResultEvent posts between the EventBus register in initView and the unregister
     * in onDestroyView.
     */
    public void onEventMainThread(PayResultEvent event){
        Log.i("pelrovio","onEventMainThread");
        String msg ="";
        // Code 10 sends a pay report and dismisses. Codes 11 and 33 only choose the toast text.
        // 10033 uses the event's own message, and any other code toasts an empty string. Every
        // path ends in dismissAllowingStateLoss, and no branch calls XXSDK.onResult.
        if(event.getPayCode() == 10){
            msg = "支付成功";
            setCheckout(true);
            dismissAllowingStateLoss();
        }else if(event.getPayCode() == 11){
            msg = "支付失败";
        }else if(event.getPayCode() == 33){
            msg = "支付取消";
        }
        if(event.getPayCode() == 10033){
            msg = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(),msg);
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from an activity started here with request code 2 leads to the server query.
        // requestCode, resultCode and the returned intent are not examined, so the outcome comes
        // only from the server.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("pelrovio","onActivityResult pay");
        getOrderResult();

    }
    /**
     * 向后台查询订单的支付结果
     */
    private void getOrderResult() {
        // This loading dialog stays up until onNext or payFailDeal cancels it.
        PelrovioLoadingDialog.showDialogForLoading(getActivity(),"支付结果查询中",true);
        long time = System.currentTimeMillis();
        // The order id is read fresh from XxConnectSDK and sent under both oi and orderid. flag is
        // MD5 applied twice: MD5(MD5(time + key) + key), where time is the current milliseconds.
        PelrovioHttpUtils.getInstance().post().url(BaseService.BASE_PAY_URL)
                .addDo("Payquery")
                .addParams("oi", XxConnectSDK.getInstance().getPayParams().getOrderID())
                .addParams("gmi", PelrovioBaseInfo.gAppId)
                .addParams("orderid", XxConnectSDK.getInstance().getPayParams().getOrderID())
                .addParams("flag", Util.MD5Calc(Util.MD5Calc(time + "YOUR_PAY_KEY") + "YOUR_PAY_KEY"))
                .addParams("key", "YOUR_PAY_KEY")
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {

                    @Override
                    protected void onNext(CommenHttpResult commenHttpResult) {
                        // Any reply parsed into CommenHttpResult is handled as paid: a pay report,
                        // a toast with the server message, code 10, then close.
                        PelrovioLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(getActivity(), commenHttpResult.getMsg());
                        Log.i("查询支付成功之后，上报广告后台");
                        setCheckout(true);
                        ToastUtils.toastShow(getActivity(), commenHttpResult.getMsg());

                        XXSDK.getInstance().onResult(10, "pay success");
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        payFailDeal(msg);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        Constants.XXPAYDIALOGSHOWING = false;
        // Null check is needed because mFrameAnim stays null when initView returned early for a
        // missing app id.
        if(mFrameAnim!=null){
            mFrameAnim.stop();
            mFrameAnim = null;
        }
    }

    /**
     * Passes mPayParams and the flag to LogReportUtils.onPayReport. Every call in this class
     * passes true.
     */
    public void setCheckout(boolean success) {
        //上报支付结果
        LogReportUtils.getDefault().onPayReport(mPayParams, success);
    }



    //region 加载WEBVIEW

    private void initwebview(final Intent result) {

        // The intent must carry a bg extra, because equals is called on it directly below.
        mPath = result.getStringExtra(PAY_URL);

        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);

        // alipay and upmp each choose a portrait background and make the WebView visible. Any
        // other bg leaves it hidden, but the URL is still handled below.
        if (result.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            Log.i("bg", "enter ");

            mWeb_Recharge.setBackgroundResource(PelrovioUtils.addRInfo("drawable", "pelrovio_alipay_port"));

            mWeb_Recharge.setVisibility(View.VISIBLE);
        } else if (result.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
            mWeb_Recharge.setBackgroundResource(PelrovioUtils.addRInfo("drawable", "pelrovio_pay_upmp_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }

        // JavaScript, automatic window opening and DOM storage are turned on for the pay page. The
        // bridge below is exposed to page scripts as imagelistner.
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);


        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "imagelistner");

        Log.d("pelrovio","aaaaaaaa----->"+ mPath);
        // A weixin: URL goes to the system with request code 2, so returning from that app leads
        // to the order query in onActivityResult. Any other URL loads in the WebView, whose client
        // is attached after loadUrl is called.
        if (mPath.startsWith(PAY_WX)) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(mPath)), 2);

        } else {
            mWeb_Recharge.loadUrl(mPath);
            mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        }


    }

    private void openImage() {
        // Injected after each finished page. It sets an onclick on the first anchor that calls
        // imagelistner.openImage with the element's src.
        mWeb_Recharge.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  "
                + "}" + "})()");

    }

    public class JavascriptInterfaces {

        /**
         * Instantiate the interface
         */
        public JavascriptInterfaces(Context c) {
        }

        /**
         * This method can be called from Javascript.
         */
        @JavascriptInterface
        public void openImage(String img) {
        }

    }

    /**
     * Decides which URLs leave the WebView for an external app and runs the anchor hook after each
     * page load.
     */
    private class SampleWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("pelrovio", "url : " + url);
            Intent intent = null;
            if (parseAlipayScheme(url)) {
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 2);
            } else if (url.startsWith(PAY_WX)) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 2);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Called after every finished page, including redirects within the pay flow, so the
            // hook is attached again to each new document.
            openImage();
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_AL)) {
                return true;
            } else {
                Log.i("pay", "return fasle ");
                return false;
            }
        }
    }

    //endregion
}
