/*
 * Shows the SDK float button as a popup window over the game activity and shrinks it after about
 * three seconds without interaction. startFloatView inflates and shows the popup, gives the shared
 * FloatViewOntouch this object's handler, and starts a 100 ms timer. From then on the touch
 * listener drives everything through handler messages, which pause, restart or cancel the timer
 * and set the side and size flags. setFloatView redraws the icon from those flags. One static
 * instance is kept, and its context, timer and flags are replaced on each startFloatView.
 */
package com.pelrovio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.dialog.UserCenterDialog;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.utils.PelrovioUtils;
import com.pelrovio.report_tw.TwReportUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    public static final String TAG = "PELROVIO-FloatView";

    private Timer mTimer;
    private Activity mContext;
    private ImageButton mFloatView;
    /**
     * Counts ticks since the timer started; cancelTimer resets it to zero.
     */
    private int mCnt;
    private View mParentView;
    private View mFloatLayout;
    /**
     * Set once the timer has shrunk the icon; the touch listener keeps its own copy through
     * setIsFloatSmall.
     */
    private boolean mIsFloatViewSmall=false;
    /**
     * True while a pop menu is up; while it is true, every handled message ends by cancelling the
     * timer.
     */
    private boolean mIsPopMenuShow;
    /**
     * Only the first startTimer call skips arming the pause-on-drag flag.
     */
    private boolean mIsFirLogin=true;

    private static FloatView mInstance;

    /**
     * 位置，为true，就在屏幕右边，false，就在屏幕左边
     */
    private boolean isPopInRight=false;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static FloatView getInstance(){
        if(mInstance==null){
            mInstance=new FloatView();
        }
        return mInstance;
    }

    /**
     * Resets the size and side flags so that each start shows the normal icon on the left, then
     * builds the popup before the timer redraws it.
     */
    public void startFloatView(Activity context){
        mContext = context;
        mIsFloatViewSmall=false;
        isPopInRight=false;
        initView();
        startTimer();
    }

    private void initView(){

        mFloatLayout = LayoutInflater.from(mContext).inflate(PelrovioUtils.addRInfo("layout", "pelrovio_service_floatwindow"), null,false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(PelrovioUtils.addRInfo("id", "pelrovio_img_floatwindows"));
        // The anchor for showAtLocation is the first child of the activity's decor view.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        // Has to run before the touch listener is attached, because onTouch uses the handler and
        // the popup stored here.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler,this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());

        // Taps reach this listener only when the touch listener lets the gesture through: a down
        // on a full-size icon followed by an up within 10 pixels.
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwReportUtil.getInstantce().ods_sdk_step_log(150);
                new UserCenterDialog().show(mContext.getFragmentManager(), "用户中心");
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        if (mParentView != null ||!isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //7.0以下
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            }else{
                // From Android 7.0 the popup is pinned to the left edge at half the screen height,
                // for example y = 1170 on a screen 2340 pixels tall.
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, Util.GetScreenParams.getHeight(mContext)/2);
            }
        }
    }


    @SuppressLint("NewApi")
    private void startTimer(){
        // Redraws first so a restart shows the icon for the current flags before counting begins.
        setFloatView();
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt =0;
        // Only one timer is kept; the old one is cancelled before the new one replaces it.
        if(mTimer!=null){
            mTimer.cancel();
        }
        // Later starts arm the touch listener so that its next move sends the message that cancels
        // this timer.
        if(!mIsFirLogin){
            //拖动时先暂停定时器
            FloatViewOntouch.getInstance().isStartTimer(true);
        }else{
            mIsFirLogin=false;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // The first tick runs at time zero and later ticks every 100 ms, so mCnt reaches 28 at 2.7
        // s and 30 at 2.9 s.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // Because the touch listener is marked first, a touch in the last 200 ms already
                // counts as a touch on the small icon.
                if(mCnt==28){//缩小前先标记为小图标
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if(mCnt >=30){
                    // The task runs on the timer thread, so the background change is posted to the
                    // view's thread. A restart in between has its own timer, and this shrink and
                    // cancel leave it alone.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimer != timer) {
                                return;
                            }
                            mIsFloatViewSmall=true;
                            setFloatView();
                        }
                    });
                    timer.cancel();
                }
            }
        },0,100);
    }

    /**
     * Built without a looper argument, so it handles messages on the looper of the thread that
     * constructs FloatView. Each case sets flags, then starts or cancels the timer.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    Log.i(TAG,"mHandler:"+msg.what);
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                case 10017:
                    Log.i(TAG,"mHandler:"+msg.what);
                    // Restarts only if the icon is still full size; a small icon stays small until
                    // a touch expands it.
                    if(!mIsFloatViewSmall){//当float view没有缩小，正常执行定时器
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                // Sent by the touch listener on the first move after a restart.
                case 10023:
                    cancelTimer();
                    break;
                case 10020:
                    mIsPopMenuShow=true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10025:
                    mIsPopMenuShow=false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10024:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10021:
                    // Clears the small flag before redrawing so setFloatView picks a normal-size
                    // drawable, then restarts the countdown.
                    mIsFloatViewSmall=false;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatView();
                        }
                    });
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                // The touch listener sends this after snapping to the right half; the restart
                // redraws with the right-side icon.
                case 10022:
                    isPopInRight = true;
                    startTimer();
                    break;
                // Sent after snapping to the left half; the restart redraws with the left-side
                // icon.
                case 10026:
                    isPopInRight = false;
                    startTimer();
                    break;
            }
            // Runs after every case, so while a menu is up even a restart made above is cancelled
            // at once.
            if(mIsPopMenuShow){
                cancelTimer();//点击popmenu的时候打断定时器功能
            }
        }
    };

    /**
     * 选择icon样式显示
     */
    public void setFloatView(){
        Log.i("mContext:"+mContext);
        // The drawable name comes from four flags. Red-packet mode adds "_hb", the gift flag picks
        // a left or right variant, and size picks small or nomal. Red packet, gift flag, small and
        // right side give "pelrovio_float_small_right_hb".
        Drawable dra= mContext.getResources().getDrawable(PelrovioUtils.addRInfo("drawable",XxConnectSDK.getInstance().isRedBagTpe()
                ?((PelrovioBaseInfo.gSessionObj!=null&&PelrovioBaseInfo.gSessionObj.isGiftflag())
                    ?(mIsFloatViewSmall?(isPopInRight?"pelrovio_float_small_right_hb":"pelrovio_float_small_left_hb"):(isPopInRight?"pelrovio_float_nomal_right_hb":"pelrovio_float_nomal_left_hb"))
                    :(mIsFloatViewSmall?"pelrovio_float_small_hb":"pelrovio_float_nomal_hb"))
                :((PelrovioBaseInfo.gSessionObj!=null&&PelrovioBaseInfo.gSessionObj.isGiftflag())
                    ?(mIsFloatViewSmall?(isPopInRight?"pelrovio_float_small_right":"pelrovio_float_small_left"):(isPopInRight?"pelrovio_float_nomal_right":"pelrovio_float_nomal_left"))
                    :(mIsFloatViewSmall?"pelrovio_float_small":"pelrovio_float_nomal"))
        ));
        // setBackground changes the view, which is why the timer path posts its call to the view's
        // thread.
        mFloatView.setBackground(dra);
    }

    /**
     * Leaves mTimer set; a later cancel on the same timer does nothing.
     */
    private void cancelTimer(){
        if(mTimer!=null){
            mTimer.cancel();
        }
        mCnt =0;
    }

    /**
     * Dismisses on the UI thread only when the popup is showing. It then clears the touch
     * listener's pop flag and saved coordinates and stops the timer, so a later startFloatView
     * begins from zero.
     */
    public void onDestroyFloatView() {
        if(isShowing()&&mContext!=null){
            //关闭悬浮球
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }

}
