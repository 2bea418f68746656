/*
 * Loads the user's gift list from the server into a ListView and lets the user claim a gift's
 * code. onCreateView reuses one inflated view, and through initView it builds the adapter and
 * requests the list. Each row shows name, content, remaining count, deadline and icon, plus a
 * claim button whose label and enabled state come from the claimed flag and the remaining count.
 * Tapping a row opens GiftContentDialog. Tapping the button runs getGiftCode; on success it
 * reloads the list quietly, posts the gift with its code on EventBus and shows the code dialog.
 * Every list load also stores on the session whether any gift is still claimable, then refreshes
 * the float view.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.adapter.CommonAdapter;
import com.pelrovio.gamesdk.adapter.ViewHolder;
import com.pelrovio.gamesdk.floatView.FloatView;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.GiftCodeJBean;
import com.pelrovio.gamesdk.net.model.GiftDatas;
import com.pelrovio.gamesdk.net.model.GiftFragmentJBean;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.mobile.eventbus.event.EventBus;
import com.pelrovio.report_tw.TwReportUtil;

/**
 * 礼包列表页面的Fragment
 */

public class GiftBagFragment extends Fragment {

    private View mConvertView;
    private ListView xinxin_lv_gift_bag;

    private Context mContext;

    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later onCreateView calls return the same view.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(PelrovioUtils.addRInfo("layout", "pelrovio_fragment_gift_bag"), null);
        }
        // A View can have only one parent, so the reused view is detached from its previous
        // container before the framework attaches it again; otherwise adding it would throw
        // IllegalStateException.
        ViewGroup vg = (ViewGroup) mConvertView.getParent();
        if (vg != null) {
            vg.removeView(mConvertView);
        }
        // Runs on every onCreateView, so each view creation builds a fresh adapter and sends a new
        // list request with a progress dialog.
        initView();

        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the host activity; the adapter uses it as its Context and initData casts it back
        // to Activity for the progress dialog.
        mContext = activity;
    }

    private void initView() {
        xinxin_lv_gift_bag = (ListView) mConvertView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_lv_gift_bag"));

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, PelrovioUtils.addRInfo("layout", "pelrovio_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas gift, int position, View convertView) {
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_name"), gift.getName());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_main_text_content"), gift.getContent());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_surplus"), "剩余量:" + gift.getNum());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_gift_deadline"), "截止日期:" + gift.getE_date());
                holder.setImageUrl(PelrovioUtils.addRInfo("id", "pelrovio_gift_gameicon"), gift.getImg());
                // The claimed flag is checked before the count. For example, had=1 with num "0"
                // shows 已领取; had=0 with num "0" shows 已领完; had=0 with num "12" shows an enabled
                // 领取.
                if (gift.getHad() == 1) {
                    holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), "已领取");
                    holder.setEnable(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), false);
                } else if (gift.getNum().equals("0")) {
                    holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), "已领完");
                    holder.setEnable(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), false);
                } else {
                    holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), "领取");
                    holder.setEnable(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), true);
                }
                // The listener is attached in all three branches, and it captures this row's gift
                // through the final parameter, so a tap claims that specific gift.
                holder.setOnClickListener(PelrovioUtils.addRInfo("id", "pelrovio_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getGiftCode(gift);
                    }
                });
            }
        };
        xinxin_lv_gift_bag.setAdapter(commonAdapter);
        xinxin_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's GiftDatas object is handed straight to the detail dialog.
                GiftDatas item = (GiftDatas) adapterView.getAdapter().getItem(i);
                GiftContentDialog giftContentDialog = new GiftContentDialog(item);
                giftContentDialog.show(getFragmentManager(), "xxGiftContentDialog");
            }
        });
        initData(true);
    }

    // 获取礼包码
    private void getGiftCode(final GiftDatas giftDatas) {
        TwReportUtil.getInstantce().ods_sdk_step_log(430);  // 点击领取按钮
        // The claim request sends the session username, the XXSDK user token, this gift's hd, the
        // device parameters and the uid, and shows a progress dialog on the activity while it
        // runs.
        PelrovioHttpUtils.getInstance().postDATAS_URL().addDo("get_gamecode")
                .addParams("username", PelrovioBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, getActivity())
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("from", "u8")
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", PelrovioBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of passing null to makeText.
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // The gift dialog may have been closed while the request ran.
                        if (getActivity() == null) {
                            return;
                        }
                        // Reloads without a progress dialog, so the claimed row gets its new had
                        // flag and count, and the float view flag is recomputed.
                        initData(false);
                        Log.i("giftDatas", giftCodeJBean.getCode());
                        // The code is written onto the same GiftDatas object the row was built
                        // from, and that object is then posted on EventBus to any subscriber.
                        giftDatas.setCode(giftCodeJBean.getCode());
                        EventBus.getDefault().post(giftDatas);
                        GetGiftCodeDialog dialog = new GetGiftCodeDialog(giftCodeJBean.getCode());
                        dialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
                    }
                });
    }


    /**
     * The flag only controls the progress dialog: initView passes true for the first load, and a
     * successful claim passes false.
     */
    private void initData(boolean isShowprogressDia) {
        // A gift bag the system restores after the SDK started again has no session to load with.
        if (PelrovioBaseInfo.gSessionObj == null) {
            return;
        }
        // This list request sends the name under the key "uname", while the claim request uses
        // "username".
        PelrovioHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("uname", PelrovioBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(isShowprogressDia, (Activity) mContext)
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", PelrovioBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        // Replaces the adapter's rows with the server list before the claimable
                        // check runs.
                        commonAdapter.setDatas(giftFragmentJBean.getData());
                        // 是否还有可领取的礼包
                        boolean hasClaimable = false;
                        // hasClaimable becomes true as soon as one gift is both unclaimed and not sold out.
                        // An empty list leaves it false, so the float view is refreshed with no
                        // claimable gift.
                        for (GiftDatas data : giftFragmentJBean.getData()) {
                            if (data.getHad() == 0 && !data.getNum().equals("0")) {
                                hasClaimable = true;
                                break;
                            }
                        }
                        // Example: for rows (had=1, num "5"), (had=0, num "0") and (had=0, num
                        // "3"), only the third passes, so the flag is stored as true.
                        PelrovioBaseInfo.gSessionObj.setGiftflag(hasClaimable);
                        FloatView.getInstance().setFloatView();
                    }
                });
    }

}
