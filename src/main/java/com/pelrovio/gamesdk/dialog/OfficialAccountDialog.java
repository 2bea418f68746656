/*
 * Dialog fragment showing an official account's name and picture, both passed in through setData
 * before the view is built. Its button copies the name to the clipboard and then launches the chat
 * app if that package is installed, with a toast saying which case happened. The close icon
 * dismisses the dialog. A single onClick handles both views by comparing view identity.
 */
package com.pelrovio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.gamesdk.net.image.ImageLoader;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 公众号弹窗：显示公众号名称和图片（gzh_url），按钮复制名称并打开微信以便搜索关注。
 */
public class OfficialAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    private ImageView xinxin_gongzhonghao_img;
    private TextView xinxin_gongzhonghao_name;
    private Button xinxin_gongzhonghao_btn;

    private String gzhName;
    private String gzhUrl;

    /**
     * Must be called before show(), because initView reads both fields once.
     */
    public void setData(String gzhName, String gzhUrl) {
        this.gzhName = gzhName;
        this.gzhUrl = gzhUrl;
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_gongzhonghao_img = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_gongzhonghao_img"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(gzhUrl, xinxin_gongzhonghao_img, true);

        xinxin_gongzhonghao_name = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_gongzhonghao_name"));
        xinxin_gongzhonghao_name.setText(gzhName);

        xinxin_gongzhonghao_btn = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_gongzhonghao_btn"));
        xinxin_gongzhonghao_btn.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_official_account";
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_gongzhonghao_btn) {
            //复制至剪切板
            ClipData clipData = ClipData.newPlainText("kkk", gzhName);
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clipData);
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity, which selects the second toast. The name is copied in both cases.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                Toast.makeText(getActivity(), "公众号已复制，请在微信中搜索关注", Toast.LENGTH_SHORT).show();
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "公众号已复制，您的手机没有安装微信", Toast.LENGTH_SHORT).show();
            }
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }
}
