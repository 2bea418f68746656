/*
 * Fragment listing the gift codes claimed during this session, newest first. It registers with the
 * default EventBus in onCreate and unregisters in onDestroy, so gifts that arrive while no view
 * exists still go into giftList and appear once the view is built. onCreateView builds the view
 * only once and reuses it, detaching it from any earlier parent.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelrovio.gamesdk.adapter.CommonAdapter;
import com.pelrovio.gamesdk.adapter.ViewHolder;
import com.pelrovio.gamesdk.net.model.GiftDatas;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.mobile.eventbus.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包码页面的Fragment：列出领取过的礼包和礼包码。GiftBagFragment 每领取一个礼包码就在 EventBus 上
 * 发出该礼包（GiftDatas，带上领到的码），这里收到后加入列表。
 */
public class NumberCaseFrgment extends Fragment {

    private View mConvertView;
    private ListView xinxin_lv_number_case;

    /**
     * Set in onAttach, which runs before onCreateView, so initView can pass it to the adapter.
     */
    private Context mContext;

    private CommonAdapter<GiftDatas> commonAdapter;
    /**
     * Survives view recreation and is shared with the adapter by reference; additions become
     * visible when setDatas refreshes.
     */
    private List<GiftDatas> giftList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time. Later calls return the same view, so the list
        // and adapter survive the fragment being shown again.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(PelrovioUtils.addRInfo("layout", "pelrovio_fragment_number_case"), null);
            initView();
        }
        // A reused view can still be attached to its previous container, and adding a child that
        // already has a parent throws; it is removed here first.
        ViewGroup vg = (ViewGroup) mConvertView.getParent();
        if (vg != null) {
            vg.removeView(mConvertView);
        }
        return mConvertView;
    }

    private void initView() {
        xinxin_lv_number_case = (ListView) mConvertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_lv_number_case"));
        // 还没有领取过礼包时显示提示
        xinxin_lv_number_case.setEmptyView(mConvertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ll_blank_view")));

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, PelrovioUtils.addRInfo("layout", "pelrovio_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas gift, int position, View convertView) {
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_name"), gift.getName());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_content"), gift.getContent());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_code"), "礼包码:" + gift.getCode());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_end_time"), "截止日期:" + gift.getE_date());
            }
        };
        xinxin_lv_number_case.setAdapter(commonAdapter);
        // Binds any gifts that arrived over the bus before the view existed.
        commonAdapter.setDatas(giftList);
    }

    /**
     * 领取礼包码成功（GiftBagFragment 发出）。
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        // Inserting at index 0 puts the newest claim on top: claiming A and then B lists B, A.
        // Duplicate gifts are not filtered.
        giftList.add(0, giftDatas);
        // Before initView runs the adapter is still null; the gift is stored anyway and shown once
        // the view is built.
        if (commonAdapter != null) {
            commonAdapter.setDatas(giftList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
