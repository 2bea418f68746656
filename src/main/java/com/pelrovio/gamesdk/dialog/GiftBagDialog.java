/*
 * Shows a dialog with two tabs, a gift list and a gift-code page, hosted as two child fragments
 * stacked in one FrameLayout. onCreate adds both fragments under fixed tags, or after a state
 * restore looks them up by those same tags. The radio group then switches pages by hiding one
 * fragment and showing the other. The close icon dismisses the dialog, and building the view logs
 * a report step.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 礼包弹窗
 */

public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup xinxin_rg_select_gift; //切换tab

    private RadioButton xinxin_rb_select_gift, xinxin_rb_select_case_number; // 礼包 礼包码

    private ImageView xinxin_iv_close_dia;

    private FrameLayout xinxin_fl_gift_content;//fragment加载区域

    /**
     * Assigned in initFragment, either freshly created or found by tag; onCheckedChanged hides and
     * shows them without a null check, so they must be set before any tab change.
     */
    private GiftBagFragment giftBagFragment;//礼包列表
    private NumberCaseFrgment numberCaseFrgment;//礼包码

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {
        xinxin_rg_select_gift = (RadioGroup) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rg_select_gift"));
        // The listener is registered before the gift button is checked, so that checking it can go
        // through onCheckedChanged and hide the code page.
        xinxin_rg_select_gift.setOnCheckedChangeListener(this);

        xinxin_rb_select_gift = (RadioButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rb_select_gift"));
        xinxin_rb_select_gift.setChecked(true);
        xinxin_rb_select_case_number = (RadioButton) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_rb_select_case_number"));

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_fl_gift_content = (FrameLayout) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_fl_gift_content"));

        TwReportUtil.getInstantce().ods_sdk_step_log(410);  //礼包页
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the fragment lifecycle onCreate comes before the view is created, so both child
        // fragments exist before initView can trigger a tab change.
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After a restore the child FragmentManager has already re-added both fragments, and
        // adding them again would stack duplicates, so they are only looked up by tag.
        if (savedInstanceState != null) {
            giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both fragments go into the same container, and both stay visible until a tab change
            // hides one; the tags must match the ones used in findFragmentByTag.
            transaction.add(PelrovioUtils.addRInfo("id", "pelrovio_fl_gift_content"), giftBagFragment, "xxGiftBagFragment");
            transaction.add(PelrovioUtils.addRInfo("id", "pelrovio_fl_gift_content"), numberCaseFrgment, "xxNumberCaseFrgment");
        }
        // In the restore branch this commits an empty transaction.
        transaction.commit();
    }


    //单选框监听事件
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (checkedId == xinxin_rb_select_gift.getId()) {
            transaction.hide(numberCaseFrgment);
            transaction.show(giftBagFragment);
            // commitAllowingStateLoss does not throw if the tab is switched after the state was
            // saved, but then this hide or show may not survive a restore.
            transaction.commitAllowingStateLoss();
        } else if (checkedId == xinxin_rb_select_case_number.getId()) {
            TwReportUtil.getInstantce().ods_sdk_step_log(440); // 礼包码界面
            transaction.show(numberCaseFrgment);
            transaction.hide(giftBagFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            this.dismiss();
        }
    }
}
