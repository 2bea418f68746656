/*
 * Shows a wrap-content popup menu with three radio buttons, inflated from a layout that
 * PelrovioUtils.addRInfo looks up by name. Tapping a button opens the matching dialog fragment
 * through the host Activity's fragment manager. The menu then dismisses itself and calls
 * FloatViewOntouch.isFloatHint(false, 10024). Every dismissal posts message 10025 with obj false
 * to the supplied handler. This covers a click, the account dialog's logout callback, and a touch
 * on the radio group past the float button's left edge.
 */
package com.pelrovio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrovio.gamesdk.dialog.AccountDialog;
import com.pelrovio.gamesdk.dialog.ContactCustomerServicesDialog;
import com.pelrovio.gamesdk.dialog.GiftBagDialog;
import com.pelrovio.gamesdk.dialog.callback.LogOutListern;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

/**
 * 点击后的弹框：菜单
 */

public class MenuLeft extends PopupWindow implements
        View.OnClickListener ,
        View.OnTouchListener {
    /**
     * onClick casts this to Activity to reach its fragment manager, so it must be an Activity.
     */
    private Context mContext;
    //菜单上三个个view控件
    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage;
    private RadioButton mRbtnService;
    private RadioButton mRbtnGift;
    /**
     * Only its left edge is read, as the threshold in onTouch.
     */
    private ImageButton mFloatView;
    private View mMeunView; //布局view

    /**
     * Receives message 10025 on each dismissal; onDismiss calls it without a null check, so it
     * must be non-null.
     */
    private Handler mHandler;

    public MenuLeft(Context context , Handler handler , ImageButton floatView){
        this.mContext = context;
        this.mHandler = handler;
        this.mFloatView = floatView ;
        initMenu();
    }

    /**
     * The layout and view ids are found by name at runtime, so the radio group and all three
     * buttons must exist under these names or the listener calls below throw NullPointerException.
     */
    private void initMenu() {
        //赋值布局
        mMeunView = LayoutInflater.from(mContext).inflate(PelrovioUtils.addRInfo("layout","pelrovio_floatview_left_bg"),null,false);

        mRGroup = (RadioGroup) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rg_float_radiogroup_left"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_account_left"));
        mRbtnService = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_service_left"));
        mRbtnGift = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_git_left"));

        //构造布局
        this.setContentView(mMeunView);

        //注册监听
        mRGroup.setOnTouchListener(this);

        mRbtnHomepage.setOnClickListener(this);
        mRbtnService.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);

        //设置布局的宽高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Runs for whichever path closes the popup, so the handler learns of every close in one
        // place.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Message msgClose = mHandler.obtainMessage();
                msgClose.what = 10025;
                msgClose.obj = false ;
                mHandler.sendMessage(msgClose);
            }
        });


    }



    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click from any other view opens no dialog but still
        // reaches the dismiss below.
        if(v == mRbtnHomepage) {
            // Logging out from the account dialog also closes this menu.
            AccountDialog dialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    MenuLeft.this.dismiss();
                }
            });
            dialog.show( ((Activity)mContext).getFragmentManager(), "xxUserCenterDialog");
        }else if (mRbtnService == v) {
            ContactCustomerServicesDialog dialog = new ContactCustomerServicesDialog();
            dialog.show(((Activity) mContext).getFragmentManager(), "xxContactCustomerServicesDialog");
        }else if (mRbtnGift == v) {
            //开启礼包页面
            GiftBagDialog mFragment = new GiftBagDialog();
            mFragment.show(((Activity) mContext).getFragmentManager(), "xxGiftBagDialog");
        }
        // Runs after the dialog is shown, so the menu closes for every button and the dismiss
        // listener sends 10025.
        MenuLeft.this.dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false , 10024 );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // event.getX() is measured within the radio group and getLeft() within the float button's
        // parent; with the button's left at 40, a touch at x 50 in the group closes the menu.
        if(event.getX() > mFloatView.getLeft())
            this.dismiss();

        // Returning false leaves the event unconsumed, so the radio buttons still receive their
        // clicks.
        return false;
    }

}
