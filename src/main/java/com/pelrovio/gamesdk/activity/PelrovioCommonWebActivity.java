/*
 * Activity that loads the Intent's "url" extra into a WebView with JavaScript and DOM storage
 * enabled. It shows load progress in a bar and puts each page's title into the title text. The
 * left title button acts like Back, stepping through the WebView's history before closing, while
 * the right button closes the screen at once. The WebView is destroyed when the activity is
 * destroyed.
 */
package com.pelrovio.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 通用网页界面：打开 Intent 的 "url"（用户协议、在线客服、红包等），标题栏显示网页标题。
 */
public class PelrovioCommonWebActivity extends Activity implements View.OnClickListener {

    private TextView xinxin_title_left_btn;
    private TextView xinxin_title_txt;
    private TextView xinxin_title_right_btn;
    private ProgressBar xinxin_webview_pb;
    private WebView xinxin_commom_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PelrovioUtils.addRInfo("layout", "pelrovio_activity_common_webview"));

        xinxin_title_left_btn = (TextView) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_title_left_btn_id"));
        xinxin_title_left_btn.setOnClickListener(this);
        xinxin_title_txt = (TextView) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_title_txt_id"));
        xinxin_title_right_btn = (TextView) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_title_right_btn_id"));
        xinxin_title_right_btn.setOnClickListener(this);
        xinxin_webview_pb = (ProgressBar) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_webview_pb"));
        xinxin_commom_web = (WebView) findViewById(PelrovioUtils.addRInfo("id", "pelrovio_commom_web"));

        xinxin_commom_web.getSettings().setJavaScriptEnabled(true);
        xinxin_commom_web.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本界面打开
        xinxin_commom_web.setWebViewClient(new WebViewClient());
        xinxin_commom_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                xinxin_webview_pb.setProgress(newProgress);
                // Example: progress 60 shows the bar at 60; at 100 it is hidden, and a later page
                // load reporting lower progress shows it again.
                xinxin_webview_pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                xinxin_title_txt.setText(title);
            }
        });

        // When the extra is absent, url is null and is passed to loadUrl as is.
        String url = getIntent().getStringExtra("url");
        Log.i("pelrovio", "common web url : " + url);
        xinxin_commom_web.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Both title buttons share this listener, so the clicked view is matched by identity.
        if (v == xinxin_title_left_btn) {
            onBackPressed();
        } else if (v == xinxin_title_right_btn) {
            finish();
        }
    }

    /**
     * 返回时先在网页中后退，无可后退的页面时关闭界面。
     */
    @Override
    public void onBackPressed() {
        if (xinxin_commom_web.canGoBack()) {
            xinxin_commom_web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Once destroy() has run, the WebView must not be used again; it is called before the
        // superclass teardown.
        xinxin_commom_web.destroy();
        super.onDestroy();
    }
}
