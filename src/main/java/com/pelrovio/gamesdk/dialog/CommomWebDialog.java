/*
 * Dialog fragment that shows a titled web page. setParam stores the title and URL; when initView
 * receives the inflated layout it sets the title, wires the close icon to dismiss, then configures
 * and loads the WebView. A progress bar follows the page's load progress and hides once it reaches
 * 100.
 */
package com.pelrovio.gamesdk.dialog;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 通用网页弹窗：标题和地址由 setParam 给出（如小助手消息页）。
 */
public class CommomWebDialog extends BaseDialogFragment {

    private TextView xinxin_commom_web_title;
    private WebView xinxin_commom_web;
    private ProgressBar xinxin_webview_pb;
    private ImageView xinxin_iv_close_dia;

    private String title;
    private String url;

    /**
     * Must be called before show(): initView reads both values.
     */
    public void setParam(String title, String url) {
        // These values are only stored here, so changing them after initView has run does not
        // update the page already shown.
        this.title = title;
        this.url = url;
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_commom_web";
    }

    @Override
    public void initView(View view) {
        xinxin_commom_web_title = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_commom_web_title"));
        xinxin_commom_web_title.setText(title);

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommomWebDialog.this.dismiss();
            }
        });

        xinxin_webview_pb = (ProgressBar) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_webview_pb"));
        xinxin_commom_web = (WebView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_commom_web"));
        xinxin_commom_web.getSettings().setJavaScriptEnabled(true);
        xinxin_commom_web.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在弹窗中打开
        xinxin_commom_web.setWebViewClient(new WebViewClient());
        xinxin_commom_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                xinxin_webview_pb.setProgress(newProgress);
                // The bar is visible from 0 to 99 and gone at 100, so it reappears whenever a link
                // inside the dialog starts a new load.
                xinxin_webview_pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // Loading comes last, after both clients are set, so the first load already reports
        // progress and keeps its links inside the dialog.
        xinxin_commom_web.loadUrl(url);
    }
}
