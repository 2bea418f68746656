/*
 * Lets the user pick a year and month for the recharge history and posts the choice on the event
 * bus. Tapping the year or month row records in dateType which one is being edited and drops down
 * a SelectPayRecordPop. The pop posts the tapped row's position as an EventInt, and onEvent turns
 * it into a year or month, updating both the label and yearAndMoon. The confirm button posts
 * yearAndMoon and closes the dialog. Bus registration runs from initView to onDismiss.
 */
package com.pelrovio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.mobile.eventbus.EventDoubleInt;
import com.pelrovio.mobile.eventbus.EventInt;
import com.pelrovio.mobile.eventbus.event.EventBus;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView xinxin_tv_select_year, xinxin_tv_select_moon;
    private ImageView xinxin_iv_close_dia;
    public static final String YEAR = "year";
    /**
     * An instance constant compared with dateType alongside YEAR; the pop itself checks only YEAR
     * and treats any other value as months.
     */
    public final String MOON = "moon";
    private SelectPayRecordPop mPayRecordPop;
    private Button xinxin_btn_getselect_payrecord_date;
    private RelativeLayout xinxin_rl_select_moon;
    private RelativeLayout xinxin_rl_select_year;
    /**
     * Null until a row is tapped; onClick and onEvent both read it, so it has to be set before the
     * pop opens.
     */
    private String dateType = null;
    /**
     * The pending choice, with a one-based month; it is kept if initView runs again on the same
     * instance and is posted as it stands on confirm.
     */
    private EventDoubleInt yearAndMoon;


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape gets 45% of the width and 80% of the height, portrait the reverse; for
            // example, a 1920x1080 landscape screen gives an 864x864 window.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (0.45 * dm.widthPixels), (int) (0.8 * dm.heightPixels));

            } else {
                getDialog().getWindow().setLayout((int) (0.8 * dm.widthPixels), (int) (0.45 * dm.heightPixels));
            }
        }
    }

    @Override
    public void initView(View view) {
        // Registered here and undone in onDismiss, so EventInt picks reach onEvent only while the
        // dialog is shown.
        EventBus.getDefault().register(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        xinxin_rl_select_year = (RelativeLayout) view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rl_select_year"));
        xinxin_rl_select_moon = (RelativeLayout) view.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rl_select_moon"));

        xinxin_tv_select_year = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_select_year"));
        xinxin_tv_select_year.setTextColor(getResources().getColor(PelrovioUtils.addRInfo("color", "pelrovio_dec_text_black_color")));
        xinxin_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        xinxin_tv_select_moon = (TextView) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_tv_select_moon"));
        xinxin_tv_select_moon.setTextColor(getResources().getColor(PelrovioUtils.addRInfo("color", "pelrovio_dec_text_black_color")));
        //月份从0 开始
        xinxin_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) < 9 ? "0" + (Calendar.getInstance().get(Calendar.MONTH)+1) + "月" : (Calendar.getInstance().get(Calendar.MONTH)+1) + "月");
        Log.i("pelrovio", "月 ："+(Calendar.getInstance().get(Calendar.MONTH) +""+1));
        xinxin_btn_getselect_payrecord_date = (Button) view.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_btn_getselect_payrecord_date"));
        xinxin_btn_getselect_payrecord_date.setOnClickListener(this);
        xinxin_rl_select_year.setOnClickListener(this);
        xinxin_rl_select_moon.setOnClickListener(this);



        (xinxin_rl_select_year).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPayRecordPop = new SelectPayRecordPop(getActivity(), xinxin_rl_select_year.getWidth(), xinxin_rl_select_year.getWidth());
                xinxin_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Defaults to the current year and one-based month, so confirming without a pick posts the
        // current month.
        if (yearAndMoon==null) {
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("pelrovio",tag);

    }

    @Override
    public void onClick(View v) {
        if (v==xinxin_rl_select_year) {
            dateType = YEAR;
        }else if(v==xinxin_rl_select_moon){
            dateType=MOON;
        }else if(xinxin_btn_getselect_payrecord_date == v){
            // The post reaches every registered onEvent(EventDoubleInt), which is how the record
            // list reloads; returning skips the pop code below.
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        mPayRecordPop.setDateType(dateType);
        // The pop gets the type first so its view uses the matching list, then it drops below the
        // row that was tapped.
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? xinxin_rl_select_year : xinxin_rl_select_moon);


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "pelrovio_dialog_select_payrecord_date";
    }

    /**
     * Years count back from the current year, because the pop lists them newest first: position 0
     * is this year and 2 is two years earlier. For months, position 2 shows "03月" and stores 3.
     */
    public void onEvent(EventInt eventInt) {
        if (dateType.equals(YEAR)) {
            xinxin_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition() + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition());
        }else if (dateType.equals(MOON)) {
            xinxin_tv_select_moon.setText(eventInt.getPosition() >= 9 ? eventInt.getPosition()+1 + "月" : "0" + (eventInt.getPosition()+1) + "月");
            yearAndMoon.setMoon(eventInt.getPosition()+1);
        }

    }

}
