/*
 * Shows a draggable floating image button in a PopupWindow over an Activity, held in one lazily
 * created instance. createFloat reads the screen size and inflates the layout. While dragging, the
 * button's touch handler moves the popup; on release it snaps the popup to the left or right edge
 * and swaps in the matching drawable. A click reports to SystemService and then opens a fixed URI
 * with an implicit Intent, or destroys the float if a required package is not installed.
 * mbFloatShow and mbShowFloatEnd decide whether createFloat rebuilds and whether showLinkFloat may
 * reveal the button again.
 */
package com.pelrovio.gamesdk.floatlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.service.SystemService;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;

public class PelrovioDeeplinkFloat implements ViewTreeObserver.OnPreDrawListener,
        View.OnTouchListener ,
        View.OnClickListener {
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";

    private Activity mActivity;
    private String TAG = this.getClass().getSimpleName();
    private int lastX, lastY;                               //手指落在悬浮窗上的位置，用于计算手指滑动的距离
    /**
     * Screen size comes from initMeasure; mScreenY keeps the popup's vertical offset between
     * drags, and the measured button size is refreshed in onPreDraw.
     */
    private int mScreenWidth, mSreenHeight, mScreenY, mFloatView_width, mFloatView_height;
    private RelativeLayout mFloatLayout;                    //自定义Layout
    private ImageButton mFloatView;
    private String mPosition = POSITION_LEFT;
    /**
     * Horizontal base added to each drag offset; the edge snap sets it to 0 or the screen width,
     * and destroy clears it.
     */
    private int mScreenX;
    /**
     * Latest popup offsets computed during a move; dy becomes the stored vertical position on
     * release.
     */
    private int dx;
    private int dy;

    private PopupWindow mFirstPop;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PelrovioDeeplinkFloat mInstance;
    /**
     * True while the float is built and visible; createFloat returns early while it is set.
     */
    private boolean mbFloatShow = false;
    /**
     * Set only when destroyLinkFloat dismisses a showing popup; blocks showLinkFloat until the
     * next createFloat clears it.
     */
    private boolean mbShowFloatEnd = false;

    /**
     * Opened on click by an Intent that carries only this data and no action, so the system picks
     * the handling app from the URI scheme.
     */
    private String mStrUri = "qqnews://article_9528?act=restore&from=xinxin";

    public static PelrovioDeeplinkFloat getInstance(){
        if(mInstance == null ){
            mInstance = new PelrovioDeeplinkFloat();
        }
        return mInstance;
    }

    private PelrovioDeeplinkFloat(){

    }

    /**
     * While the float is marked shown, repeat calls do nothing, so only one popup exists; a hidden
     * float's popup is destroyed before the new one is made. Clearing mbShowFloatEnd lets
     * showLinkFloat work again after a destroy.
     */
    public void createFloat( Activity _activity ) {
        if (mbFloatShow) {
            return;
        }
        destroyLinkFloat();
        mbShowFloatEnd = false ;
        this.mActivity = _activity;
        initMeasure();
        initLayout();
    }

    /**
     * The width feeds the left-or-right decision in floatViewWhereToGo, which compares against
     * half of it.
     */
    private void initMeasure() {
        mScreenWidth = Util.GetScreenParams.getWidth(mActivity);
        mSreenHeight = Util.GetScreenParams.getHeight(mActivity);
    }

    private void initLayout() {
        mbFloatShow=true;

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = (RelativeLayout) inflater.inflate( PelrovioUtils.addRInfo("layout","pelrovio_deeplink_float") , null , false);
        // The popup is anchored to the first child of the Activity's decor view, so the Activity's
        // content must be set before createFloat.
        View rootview = ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0);
        mFloatView = (ImageButton) mFloatLayout.findViewById(PelrovioUtils.addRInfo("id","pelrovio_deeplink_IB"));

        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // Keeps the button's measured size current before every draw.
        mFloatView.getViewTreeObserver().addOnPreDrawListener(this);

        mFirstPop=new  PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // First placed at the left edge, 50 pixels down, while mScreenX and mScreenY still hold
        // their reset values of 0.
        mFirstPop.showAtLocation(rootview , Gravity.LEFT , 0 , 50);

    }

    @Override
    public void onClick( View v ) {
        Log.d( "pelrovio" ,"点击了");

        // Without the target package installed, the float removes itself instead of launching
        // anything.
        if(  !CommonFunctionUtils.isAppInstalled( mActivity , "com.tencent.news" ) ){
            destroyLinkFloat();
            return ;
        }

        // Reports the click with the agent, site and app ids before the launch.
        SystemService.getInstance().zhtUpdate( CommonFunctionUtils.getAgentId( mActivity ) ,
                CommonFunctionUtils.getSiteId( mActivity ) , PelrovioBaseInfo.gAppId );

        Intent intent = new Intent();
        intent.setData( Uri.parse(mStrUri));
        mActivity.startActivity( intent );

    }

    @Override
    public boolean onTouch( View v , MotionEvent event ) {
        // Only the float button is dragged; other views fall through unconsumed.
        if(v == mFloatView ){
            return touchLayoutFloatView(v, event);
        }
        return false;
    }

    @Override
    public boolean onPreDraw() {
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        // Returning true lets the pending draw go ahead.
        return true;
    }


    /**
     * Trace: down at raw (100, 300) with mScreenX 0 and mScreenY 200; a move to (160, 350) gives
     * dx 60 and dy 250 and moves the popup there; on release mScreenY becomes 250 and the button
     * snaps to an edge.
     */
    private boolean touchLayoutFloatView( View v , MotionEvent event ) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 更新浮动窗口位置参数
                dx = (int) event.getRawX() -  lastX + mScreenX ;
                dy = (int) event.getRawY() - lastY + mScreenY;

                mFirstPop.update( dx , dy , -1 , -1 );
                break;

            case MotionEvent.ACTION_UP:
                // If no move came in this gesture, dy still holds the previous drag's value, or 0
                // after a destroy.
                mScreenY = dy ;
                //将悬浮窗控件位置传值到floatViewWhereToGo，自动回到左边或者右边
                floatViewWhereToGo(v, event);
                // 手指离开屏幕时，X轴或Y轴移动距离不小于5，则视为拖动而非点击
                if( Math.abs((int) event.getRawX() - lastX) >= 5 || Math.abs( (int) event.getRawY() - lastY ) >= 5 ) {
                    // Consuming the release after a drag stops it from also firing onClick; a
                    // smaller move returns false, so the click listener runs.
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Uses the button's on-screen x before the snap; for a width of 1080, x 539 snaps left and x
     * 540 snaps right.
     */
    private void floatViewWhereToGo( View v, MotionEvent event ) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        if(location[0] < mScreenWidth >> 1) {
            mScreenX = 0 ;

            mPosition = POSITION_LEFT;
            // The left snap passes the negated raw touch x as the popup's x offset, and -1 keeps
            // the current width and height; mScreenX is reset to 0 for the next drag.
            mFirstPop.update( - (int) event.getRawX() , mScreenY , -1 , -1 );
        } else {
            mPosition = POSITION_RIGHT;
            mScreenX = mScreenWidth ;
            // mScreenX becomes the full width, so the next drag's x offsets start from the right
            // edge.
            mFirstPop.update( mScreenWidth , mScreenY , -1 , -1 );
        }
        switchFloatImg( mPosition );
    }

    /**
     * Starts from the left image; only the right position swaps it.
     */
    private void switchFloatImg( String position ) {
        int imgid = PelrovioUtils.addRInfo("drawable","pelrovio_deeplink_left");
        if (position.equals( POSITION_RIGHT ) ){
            imgid = PelrovioUtils.addRInfo("drawable","pelrovio_deeplink_right");
        }

        Drawable drawFloat = mActivity.getResources().getDrawable( imgid );
        mFloatView.setBackground( drawFloat );
    }

    /**
     * Does nothing before createFloat, because mFloatView is still null.
     */
    public void showLinkFloat(){
        if( mbShowFloatEnd ){ //悬浮窗已销毁，不再显示
            return;
        }

        if( mFloatView != null ){
            mFloatView.setVisibility(View.VISIBLE);
            mbFloatShow = true;
        }
    }

    /**
     * Hides only the button; the popup stays showing, and clearing mbFloatShow lets createFloat
     * destroy and rebuild it.
     */
    public void hideLinkFloat(){
        if( mFloatView != null ){
            mFloatView.setVisibility( View.INVISIBLE );
            mbFloatShow = false;
        }
    }

    /**
     * When no popup is showing, both flags stay as they are, but the drag state is reset
     * regardless, so a new popup's drags start from offset 0.
     */
    public void destroyLinkFloat(){
        if( mFirstPop != null && mFirstPop.isShowing() ){
            mFirstPop.dismiss();
            mbFloatShow = false;
            mbShowFloatEnd = true ;
        }
        lastX=0;
        lastY=0;
        dx =0 ;
        dy =0 ;
        mScreenX = 0 ;
        mScreenY = 0 ;
    }
}
