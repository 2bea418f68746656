/*
 * Shows a wrap-content popup menu with three radio buttons, built from the right-side layout and
 * ids that PelrovioUtils.addRInfo looks up by name. A tap on a button shows the matching dialog
 * fragment on the host Activity's fragment manager. The menu then closes and calls
 * FloatViewOntouch.isFloatHint(false, 10024). Each close, whether from a click, the account
 * dialog's logout callback or a radio-group touch past the float button's left edge, sends message
 * 10025 with obj false to the handler given to the constructor.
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

public class MenuRight extends PopupWindow implements
        View.OnClickListener ,
        View.OnTouchListener {
    /**
     * Cast to Activity in onClick to reach its fragment manager, so any other Context fails there.
     */
    private Context mContext;
    //菜单上三个个view控件
    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage;
    private RadioButton mRbtnService;
    private RadioButton mRbtnGift;
    private View mMeunView; //布局view
    /**
     * Supplies only its left edge, used as the close threshold in onTouch.
     */
    private ImageButton mFloatView;

    /**
     * Gets message 10025 whenever the popup closes; must be non-null, since onDismiss uses it
     * unchecked.
     */
    private Handler mHandler;

    public MenuRight(Context context , Handler mHandler , ImageButton floatView){
        this.mContext = context;
        this.mHandler = mHandler;
        this.mFloatView = floatView ;
        initMenu();
    }

    /**
     * Layout and ids are resolved by name; a missing radio group or button leaves a null view and
     * the listener setup below throws.
     */
    private void initMenu() {
        //赋值布局
        mMeunView = LayoutInflater.from(mContext).inflate(PelrovioUtils.addRInfo("layout","pelrovio_floatview_right_bg"),null,false);

        mRGroup = (RadioGroup) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rg_float_radiogroup_right"));
        mRbtnHomepage = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_account_right"));
        mRbtnService = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_service_right"));
        mRbtnGift = (RadioButton) mMeunView.findViewById(PelrovioUtils.addRInfo("id","pelrovio_rbtn_float_git_right"));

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

        // A single dismiss listener covers every way the popup closes, so the handler is told once
        // per close.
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
    public boolean onTouch(View v, MotionEvent event) {
        // X is relative to the radio group, while getLeft() is relative to the float button's
        // parent; with the button's left at 300, a touch at x 320 closes the menu.
        if(event.getX() > mFloatView.getLeft())
            this.dismiss();
        // Not consuming the touch lets the radio buttons still handle their own clicks.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison; any other view opens nothing but the menu still closes below.
        if(v == mRbtnHomepage) {
            AccountDialog dialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    // Logout from the account dialog also closes this menu.
                    MenuRight.this.dismiss();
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
        // Placed after the branches, so the menu always closes on a click and the dismiss listener
        // fires.
        MenuRight.this.dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false , 10024 );

    }
}
