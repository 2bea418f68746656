/*
 * A drop-down list of years or months for the recharge-history picker. The constructor builds both
 * lists. setDateType chooses which one initView shows. A tap posts the row position as an EventInt
 * and closes the pop. The position carries no label, so the receiver must map it back using the
 * same order: months in calendar order, years newest first.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrovio.gamesdk.adapter.CommonAdapter;
import com.pelrovio.gamesdk.adapter.ViewHolder;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.mobile.eventbus.EventInt;
import com.pelrovio.mobile.eventbus.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow {
    private ListView xinxin_ls_select_payrecord_data;
    private List<String> yearList;
    private List<String> moonList;

    private CommonAdapter<String> commonAdapter;
    /**
     * Read by initView, so setDateType must run before the list is filled; any value other than
     * YEAR selects months.
     */
    private String dateType;
    /**
     * Width and height come from the caller and are applied in initView; SelectPayRecordDialog
     * passes the year row's width for both.
     */
    private int width;
    private int height;

    public SelectPayRecordPop(Activity activity, int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
        Log.i("pelrovio", "pop width : " + width);
        Log.i("pelrovio", "pop height : " + height);
        getList(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setDateType(String dateType) {
        // Stored before initData runs, so the view setup sees the chosen type.
        this.dateType = dateType;
        initData();
    }

    /**
     * Builds "01月" to "12月", and years from the given year down to 2015 inclusive. A year three
     * past 2015 gives four entries with 2015 last, and a year before 2015 leaves the year list
     * empty. Index i in yearList is year minus i.
     */
    private void getList(int year) {
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            moonList.add((i < 10 ? "0" + i : i + "") + "月");
        }

        int index = 0;

        while (index <= year - 2015) {
            yearList.add((year - index) + "年");
            index++;
        }
    }


    @Override
    public void initView(View mPopWindowView) {
        xinxin_ls_select_payrecord_data = (ListView) mPopWindowView.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_ls_select_payrecord_data"));
        if (xinxin_ls_select_payrecord_data != null) {
            xinxin_ls_select_payrecord_data.setBackgroundColor(Color.WHITE);
            xinxin_ls_select_payrecord_data.setCacheColorHint(Color.WHITE);
            xinxin_ls_select_payrecord_data.setVerticalFadingEdgeEnabled(false);
            xinxin_ls_select_payrecord_data.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<String>(activity, PelrovioUtils.addRInfo("layout", "pelrovio_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String data, int position, View view) {
                holder.setText(PelrovioUtils.addRInfo("id", "pelrovio_tv_select_payrecord_data"), data);
                holder.setTextColorRes(PelrovioUtils.addRInfo("id", "pelrovio_tv_select_payrecord_data"), PelrovioUtils.addRInfo("color", "pelrovio_dec_text_black_color"));
            }
        };
        xinxin_ls_select_payrecord_data.setAdapter(commonAdapter);

        xinxin_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the row position is posted; the listening dialog turns it into a year or
                // month using its own dateType.
                EventBus.getDefault().post(new EventInt(i));
                dismiss();
            }
        });

        commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR) ? yearList : moonList);
        setWidth(width);
        setHeight(height);
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        // Focusable, so the pop takes touch and key input while open and Back closes it.
        setFocusable(true);
        setBackgroundDrawable(colorDrawable);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_pop_select_payrecord_date";
    }
}
