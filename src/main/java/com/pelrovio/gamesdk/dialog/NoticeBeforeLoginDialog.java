/*
 * Shows a notice page in a WebView dialog; the page address is the tag passed to show. Links on
 * that page that lead anywhere other than the notice address open in PelrovioCommonWebActivity,
 * and the close icon dismisses the dialog.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelrovio.gamesdk.activity.PelrovioCommonWebActivity;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

public class NoticeBeforeLoginDialog extends BaseDialogFragment {

    private WebView wv_notice;
    private ImageView iv_close_dia;

    private String mPath;

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        wv_notice = (WebView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_webview_notice"));
        iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeBeforeLoginDialog.this.dismiss();
            }
        });
        // mPath comes from show, so the dialog must be opened through show with the notice address
        // as its tag.
        wv_notice.loadUrl(mPath);
        wv_notice.setWebViewClient(new WebViewClient(){
            // Returning true stops the WebView from navigating on its own. Only the notice address
            // itself reloads in place; any other link opens in PelrovioCommonWebActivity under the
            // "url" extra.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 公告页以外的链接在单独的网页界面中打开
                if (!url.equals(mPath)){
                    // The external page receives the clicked link through the "url" extra.
                    getActivity().startActivity(new Intent(getActivity(), PelrovioCommonWebActivity.class).putExtra("url", url));
                }else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    // tag 同时作为公告页地址
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Assigned after super.show, which only commits a fragment transaction that runs later, so
        // the address is already set when the dialog's view is created.
        mPath = tag;
    }
}
