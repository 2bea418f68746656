/*
 * Shows the details of one gift in a dialog; the gift is passed to the constructor. When the view
 * is initialized, the icon, name, remaining count, deadline, content and usage text are filled
 * from that GiftDatas, a report step is logged, and the close icon dismisses the dialog.
 */
package com.pelrovio.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovio.gamesdk.defineview.PelrovioRoundCornerImageView;
import com.pelrovio.gamesdk.net.image.ImageLoader;
import com.pelrovio.gamesdk.net.model.GiftDatas;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 礼包详情弹窗
 */

public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {

    private PelrovioRoundCornerImageView xinxin_gift_gameicon_detail;//游戏图标

    private TextView xinxin_tv_gift_name_detail, xinxin_tv_gift_surplus_detail, xinxin_tv_gift_deadline_detail;//游戏名,剩余量,最近期限

    private TextView xinxin_btn_lookforgamecode;

    private TextView xinxin_tv_gift_content_detail;//礼包内容

    private TextView xinxin_tv_gift_getgift_detail;//领取方式

    private ImageView xinxin_iv_close_dia;//关闭Dialog按钮

    private GiftDatas giftDatas;

    /**
     * initView reads every field from this object without a null check, so the gift must be given
     * here before the dialog is shown.
     */
    public GiftContentDialog(GiftDatas giftDatas) {
        this.giftDatas = giftDatas;
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        xinxin_gift_gameicon_detail = (PelrovioRoundCornerImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_gift_gameicon_detail"));
        // The icon is loaded asynchronously into the round-corner view through the shared
        // ImageLoader instance.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), xinxin_gift_gameicon_detail, true);
        xinxin_tv_gift_name_detail = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_name_detail"));
        xinxin_tv_gift_name_detail.setText(giftDatas.getName());
        xinxin_tv_gift_surplus_detail = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_surplus_detail"));
        // Shows the bare count, while the list row adds the 剩余量 prefix.
        xinxin_tv_gift_surplus_detail.setText(giftDatas.getNum());
        xinxin_tv_gift_deadline_detail = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_deadline_detail"));
        xinxin_tv_gift_deadline_detail.setText(giftDatas.getE_date());
        xinxin_btn_lookforgamecode = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_lookforgamecode"));
        xinxin_tv_gift_content_detail = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_content_detail"));
        xinxin_tv_gift_content_detail.setText(giftDatas.getContent());
        xinxin_tv_gift_getgift_detail = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_getgift_detail"));
        xinxin_tv_gift_getgift_detail.setText(giftDatas.getUsage());
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        // Logged each time the view is initialized, that is, on each detail dialog opened.
        TwReportUtil.getInstantce().ods_sdk_step_log(420);  // 进入礼包详情
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is handled here, because it is the only view given this listener.
        if (view == xinxin_iv_close_dia) {
            this.dismiss();
        }
    }
}
