package com.pelrovio.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 网页支付界面：打开 "pay_url" 支付页，微信、支付宝的链接交给系统打开。
 * 由支付弹窗以 startActivityForResult 启动，界面关闭后支付弹窗查询支付结果。
 */
public class PelrovioWebReActivity extends Activity {

    private static final String PAY_URL = "pay_url";
    private static final String PAY_WX = "weixin:", PAY_AL = "alipays://";
    private static final int REQUEST_ALIPAY = 2;

    private WebView mWeb_Recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PelrovioUtils.addRInfo("layout", "pelrovio_web_recharge"));
        mWeb_Recharge = (WebView) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_web_recharge"));

        // Script, script-opened windows and DOM storage are switched on before loadUrl, so the
        // first load already runs with them.
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);

        String path = getIntent().getStringExtra(PAY_URL);
        Log.i("pelrovio", "pay url : " + path);
        // For a weixin: address the WebView never loads anything. For any other address the
        // intercepting client is attached before loadUrl, so redirects from the first page are
        // already caught.
        if (path.startsWith(PAY_WX)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
        } else {
            mWeb_Recharge.setWebViewClient(new PayWebViewClient());
            mWeb_Recharge.loadUrl(path);
        }
    }

    /**
     * 从支付宝返回后关闭界面，由支付弹窗查询结果。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALIPAY) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWeb_Recharge.destroy();
        super.onDestroy();
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("pelrovio", "url : " + url);
            if (url.contains(PAY_AL)) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_ALIPAY);
            } else if (url.startsWith(PAY_WX)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }
}
