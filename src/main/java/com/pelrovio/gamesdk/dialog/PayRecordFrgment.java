/*
 * Shows the current user's recharge records in a dialog: a header with a date label and a running
 * total, and a list of orders, each with a product name, a time and an amount. The first view
 * loads records with an empty date. After that, a year-and-month event on the bus reloads the list
 * for that month. That event is posted by the picker that the select icon opens. Bus registration
 * runs from onAttach to onDestroy, so a pick can arrive while the picker is still on top.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovio.game.sdk.XXSDK;
import com.pelrovio.gamesdk.adapter.CommonAdapter;
import com.pelrovio.gamesdk.adapter.ViewHolder;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.PayRecordBean;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.gamesdk.widget.PelrovioLoadingDialog;
import com.pelrovio.mobile.eventbus.EventDoubleInt;
import com.pelrovio.mobile.eventbus.event.EventBus;

public class PayRecordFrgment extends BaseDialogFragment {
    private ListView xinxin_lv_pay_record;
    private TextView xinxin_pay_record_date;
    private ImageView xinxin_img_select;
    private ImageView xinxin_iv_close_dia;
    /**
     * Created in initView and refilled by each successful query, where onNext replaces the whole
     * list rather than appending to it.
     */
    protected CommonAdapter commonAdapter;
    private TextView xinxin_pay_record_money;


    @Override
    public void onAttach(Activity activity) {
        // Registered here and unregistered in onDestroy, so onEvent receives year-and-month picks
        // for the fragment's whole attached life, before and after the view exists.
        EventBus.getDefault().register(this);
        super.onAttach(activity);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        xinxin_pay_record_date = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_pay_record_date"));
        xinxin_pay_record_money = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_pay_record_money"));
        xinxin_pay_record_money.setTextColor(getResources().getColor(PelrovioUtils.addRInfo("color", "pelrovio_main_text_hint")));
        xinxin_lv_pay_record = (ListView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_lv_pay_record"));

        xinxin_img_select = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_select"));
        xinxin_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the month picker as a separate dialog; its confirm button posts the
                // EventDoubleInt that onEvent below handles.
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(), "XxSelectPayRecordDialog");
            }
        });

        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commonAdapter = new CommonAdapter<PayRecordBean.DataBean>(mContext, PelrovioUtils.addRInfo("layout", "pelrovio_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.DataBean data, int position, View view) {
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_pay_record_title"), data.getPrdN());
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_pay_record_time"), data.getDate());
                holder.setTextColorRes(PelrovioUtils.addRInfo("id", "pelrovio_pay_record_time"), PelrovioUtils.addRInfo("color", "pelrovio_main_text_hint"));
                // The amount gets a currency sign in front and a literal ".00" after it, so a
                // getOiM of 30 shows as ￥30.00.
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_pay_record_money"), "￥" + data.getOiM() + ".00");
            }
        };
        xinxin_lv_pay_record.setAdapter(commonAdapter);


        // The first load sends an empty date; every later load comes from onEvent with a picked
        // year and month.
        initData("");
    }

    private void initData(String date) {
        // Shows a loading indicator reading "querying..." while the request runs.
        PelrovioLoadingDialog.showDialogForLoading(mContext, "正在查询...", false);
        // Posts action get_yb_list with the current SDK user's name and the date, parses the reply
        // into PayRecordBean, and hands it to onError or onNext.
        PelrovioHttpUtils.getInstance()
                .postDATAS_URL()
                .addDo("get_yb_list")
                .addParams("uname",XXSDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date)?"":date)
                .build()
                .execute(new Callback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // A failure only shows the message as a short toast; the list and header
                        // keep what they showed before.
                        Toast.makeText(PayRecordFrgment.this.getActivity(),message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(PayRecordBean payRecordBean) {
                        Log.i("pelrovio","date : "+payRecordBean.getDate());
                        Log.i("pelrovio","money : "+payRecordBean.getAllM());
                        // The header date and total change only when the reply carries a date, so
                        // a reply without one leaves the old header, while the list below is still
                        // replaced.
                        if(!TextUtils.isEmpty(payRecordBean.getDate())){
                            xinxin_pay_record_date.setText(payRecordBean.getDate());
                            xinxin_pay_record_money.setText("累计充值￥"+payRecordBean.getAllM());
                        }
                        commonAdapter.setDatas(payRecordBean.getData());
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_fragment_pay_record";
    }

    /**
     * Receives the picker's confirmed selection and queries again, sending year and month joined
     * by a hyphen, year first.
     */
    public void onEvent(EventDoubleInt eventDoubleInt) {
        initData(eventDoubleInt.getYear()+"-"+eventDoubleInt.getMoon());

    }

}
