/*
 * Lets the user drag the float popup and snaps it to the nearer screen edge on release, reporting
 * each step to FloatView's handler by message. A down records the finger and popup positions, and
 * a move turns the finger's offset into a new popup position. An up snaps the popup and tells a
 * tap from a drag by a 10-pixel threshold. Flags fed back from FloatView decide whether a down
 * expands the icon, whether moves are ignored and whether a move first cancels the shrink timer.
 * setTwFloatViewOntouch must be called before any touch.
 */
package com.pelrovio.gamesdk.floatView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.NotchScreenUtil;

public class FloatViewOntouch implements View.OnTouchListener{
    /**
     * Raw finger position at the last down on a full-size icon.
     */
    private int lastX, lastY;
    /**
     * Last computed popup position; an up copies dy into mScreenY.
     */
    private int dx, dy;
    /**
     * Popup position at the start of a drag, in the coordinates passed to update.
     */
    private int mScreenX;
    public int mScreenY;
    private int[] location = new int[2];
    private Context mContext;
    private boolean mIsFloatSmall=false,mIsPopShow=false,mIsStartTimer =false;
    /**
     * False between a down on the small icon and the next up, so that gesture cannot drag.
     */
    private boolean mIsSendMsg = true;
    private FloatView mFloatLayout;
    private Handler mHander;

    private static FloatViewOntouch instance;

    public static FloatViewOntouch getInstance(){
        if(instance==null){
            instance = new FloatViewOntouch();
        }
        return instance;
    }

    public void setTwFloatViewOntouch(Context context,Handler handler,FloatView floaytLayout) {
        mHander=handler;
        mFloatLayout=floaytLayout;
        mContext=context;
    }

    public static final String TAG = "PELROVIO-FloatView-Touch";
    public void setIsFloatSmall(boolean bool){
        mIsFloatSmall=bool;
    }

    public void setIsPopShow(boolean isShow){
        mIsPopShow=isShow;
    }

    /**
     * Snaps by the popup's screen x. Anything left of half the width goes to x = 0; anything else
     * goes to the screen width plus the content width. On a 1080-wide screen, x = 300 snaps left
     * and x = 700 snaps right, and the message code tells FloatView which side.
     */
    private Message floatViewToGo(View floatView, MotionEvent event,Message msg) {
        int[] location = new int[2];
        floatView.getLocationOnScreen(location);
        int x = location[0];//获取控件在屏幕中的X坐标
        if (x < Util.GetScreenParams.getWidth(mContext) >> 1) {//判断控件在X坐标的位置
            mScreenX = 0;
            mFloatLayout.update(0, mScreenY, -1, -1);
            msg.what=10026;
        } else {
            mFloatLayout.getContentView().measure(0,0);
            mScreenX = Util.GetScreenParams.getWidth(mContext);
            int x_right=Util.GetScreenParams.getWidth(mContext)+mFloatLayout.getContentView().getWidth();
            mFloatLayout.update(x_right, mScreenY, -1, -1);//根据控件在X坐标的位置设置float的位置
            msg.what=10022;
        }
        return msg;
    }

    private boolean mIsTimeGet;
    public void setIsTimeGet(boolean isTimeGet){
        this.mIsTimeGet = isTimeGet;
    }

    /**
     * Sends the given code with the flag as its object; nothing is sent before a handler is set.
     */
    public void isFloatHint(boolean hint, int what){
        if(mHander!=null){
            Message msg = mHander.obtainMessage();
            msg.obj = hint;
            msg.what =what;
            mHander.sendMessage(msg);
        }
    }

    public void isStartTimer(boolean isStart){
        this.mIsStartTimer = isStart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the small icon only asks FloatView to expand it. Returning true keeps
                // the button's own click handling from seeing this gesture.
                if(mIsFloatSmall){
                    Message msg = mHander.obtainMessage();
                    msg.what= 10021;
                    msg.obj=false;
                    mHander.sendMessage(msg);
                    Log.i(TAG,"samll icon , interreupt");
                    mIsSendMsg = false;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        mFloatLayout.getContentView().getLocationOnScreen(location);
                        mScreenY = location[1];
                        dy = mScreenY;
                    }
                    readScreenPosition();
                    return true;
                }
                // Raw coordinates keep the offset valid while the popup moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // From API 24 the drag starts from the popup's current screen y; earlier versions
                // keep the y from the last snap.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    mFloatLayout.getContentView().getLocationOnScreen(location);
                    mScreenY = location[1];
                    dy=mScreenY;
                }
                readScreenPosition();

                break;
            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                // The last dragged y becomes the resting y that the snap below uses.
                mScreenY=dy;
                Message msg = mHander.obtainMessage();
                msg = floatViewToGo(mFloatLayout.getContentView(), event,msg);
                // Under 10 pixels on both axes counts as a tap: a down at (200,500) and an up at
                // (205,507) return false, so the button's click still runs. A larger move returns
                // true and consumes the up.
                if(Math.abs((int)event.getRawX()-lastX)<10&&Math.abs((int)event.getRawY()-lastY)<10){
                    msg.obj=false;
                    mHander.sendMessage(msg);
                    return false;
                }
                msg.obj=true;
                mHander.sendMessage(msg);
                return true;
            case MotionEvent.ACTION_MOVE:
                // FloatView sets this on every restart after the first, so the first move
                // afterwards cancels the shrink timer once.
                if(mIsStartTimer){
                    Message message=mHander.obtainMessage();
                    message.what=10023;
                    mHander.sendMessage(message);
                    Log.i(TAG,"timer start");
                    mIsStartTimer =false;
                }
                if(!mIsSendMsg){
                    Log.i(TAG,"not sendmsg, interupt");
                    return false;
                }
                if(mIsPopShow){
                    Log.i(TAG,"pop is showing, interupt");
                    return false;
                }

                // The new position is the start position plus the finger's offset: a start of
                // (0,600), a down at (20,620) and a move to (120,720) give (100,700).
                dx = (int) event.getRawX() - lastX+mScreenX;
                dy = (int) event.getRawY() - lastY+mScreenY;

                // From Android 7.0, y is kept on screen: with a 120-pixel popup on a 2340-pixel
                // screen, 30 becomes 0 and 2300 becomes 2220.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    mFloatLayout.getContentView().measure(0,0);
                    int halfheightF= mFloatLayout.getContentView().getHeight()/2;
                    if(dy<halfheightF){
                        dy=0;
                    }
                    if(dy>Util.GetScreenParams.getHeight(mContext)-2*halfheightF){
                        dy=Util.GetScreenParams.getHeight(mContext)-2*halfheightF;
                    }
                }

                //横向位置加上刘海高度
                // Only in landscape, the one case where readScreenPosition took the notch off x.
                boolean notchOnX = PelrovioBaseInfo.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ||PelrovioBaseInfo.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                mFloatLayout.update(notchOnX ? dx+NotchScreenUtil.getNotchSize(mContext) : dx, dy, -1, -1);

                break;
        }
        return false;
    }

    /**
     * Zeroes every saved position, so the next drag starts from the origin until a down reads the
     * real location.
     */
    public void onDestory() {
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
    }

    /**
     * Reads the popup's start position for a drag. On API 24 to 27 both axes come straight from
     * the screen location. From API 28 only the axis holding the notch is reread, minus the notch
     * size: in landscape, a popup at x 300 with an 80-pixel notch starts at 220, and the move adds
     * the 80 back. A position within the notch keeps the previous value.
     */
    private void readScreenPosition(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M&&Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mFloatLayout.getContentView().getLocationOnScreen(location);
            mScreenY = location[1];
            dy=mScreenY;
            mScreenX = location[0];
            dx=mScreenX;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if(PelrovioBaseInfo.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    ||PelrovioBaseInfo.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){//横屏时刘海在X方向
                mFloatLayout.getContentView().getLocationOnScreen(location);
                if(NotchScreenUtil.hasNotchInScreen(mContext)){
                    if(location[0]>NotchScreenUtil.getNotchSize(mContext)){
                        mScreenX = location[0]-NotchScreenUtil.getNotchSize(mContext);
                    }
                }
                dx=mScreenX;
            }else{
                mFloatLayout.getContentView().getLocationOnScreen(location);
                if(NotchScreenUtil.hasNotchInScreen(mContext)){
                    if(location[1]>NotchScreenUtil.getNotchSize(mContext)){
                        mScreenY = location[1]-NotchScreenUtil.getNotchSize(mContext);
                    }
                }
                dy=mScreenY;
            }
        }
    }


}
