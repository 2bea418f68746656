/*
 * Click handler for the float button: it opens the user-center dialog and can close the left or
 * right pop menus.
 */
package com.pelrovio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.pelrovio.gamesdk.dialog.UserCenterDialog;
import com.pelrovio.report_tw.TwReportUtil;

public class FloatMenuOnClick implements View.OnClickListener {

    private MenuLeft mViewLeft;
    private MenuRight mViewRight;

    private Context mContext;
    private ImageButton mFloatView;
    private int[] v_XY;
    private View mParentView;
    private Handler mHandler;
    private boolean mIsPopShow=false;

    private int mPosition=10026;


    /**
     * The context must be an Activity, because onClick casts it to reach the fragment manager.
     */
    public FloatMenuOnClick(Context mContext, Handler mHandler,ImageButton mFloatView,View mParentView) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mFloatView =mFloatView;
        this.mParentView = mParentView;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Passing true also clears the pop-shown flag; either way any showing menu is dismissed, and a
     * null menu is skipped.
     */
    public void setPopToHint(boolean b){
        if(b){
            mIsPopShow =false;
        }
        if(mViewLeft!=null&&mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if(mViewRight!=null&&mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    /**
     * Does the same dismissal as setPopToHint but leaves the pop-shown flag alone.
     */
    public void destory(){
        if(mViewLeft!=null&&mViewLeft.isShowing()){
            mViewLeft.dismiss();
        }
        if(mViewRight!=null&&mViewRight.isShowing()){
            mViewRight.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        TwReportUtil.getInstantce().ods_sdk_step_log(150);
        // Logs the same step as FloatView's own click listener before opening the center.
        new UserCenterDialog().show(((Activity) mContext).getFragmentManager(), "用户中心");
    }

    private void getPoint(){
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
    }

}
