/*
 * Runs the anti-addiction countdown for a logged-in player whose mode is FORCE or higher and who
 * is not marked adult. startCountDown reads the remaining play time from the shared session in
 * PelrovioBaseInfo and schedules a repeating timer whose task calls clockInGame. clockInGame posts
 * a clock-in request and writes the returned time and adult flag back into the session. Server
 * errors go to delAntiAddiction, which either stops the timer and shows a tips dialog or counts
 * the time down locally. The timer and the remaining time are static, so every instance shares
 * them.
 */
package com.pelrovio.gamesdk;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.pelrovio.game.sdk.connect.XxConnectSDK;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.dialog.AntiAddicationTipsDialog;
import com.pelrovio.gamesdk.dialog.AuthenticationDialog;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.ClockInReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷功能接口封装类
 */
public class AntiAddictionSystem {
    /**
     * 游戏防沉迷提交时间间隔
     */
    public static final int PERIOID = 300;
    /**
     * One minute in milliseconds, the lower bound for the first timer delay.
     */
    public static final int ONEMIN = 60 * 1000;
    public static final String Tag = "PELROVIO-AntiAddiction";

    /**
     * 非防沉迷模式
     */
    public static final int NONEED = 1;
    /**
     * 实名模式
     */
    public static final int VOLUNTARILY = 2;
    /**
     * 强制模式
     */
    public static final int FORCE = 3;
    private static Timer mTimer;
    /**
     * Remaining play time in seconds, shared by the timer task, the error handler and the tourist
     * tip.
     */
    private static int GAMETIME;
    /**
     * 防沉迷控制类
     */
    private static AntiAddictionSystem defaultInstance;

    /**
     * Creates the single instance lazily and locks the class only while the instance is still
     * null.
     */
    public static AntiAddictionSystem getDefault() {
        if (defaultInstance == null) {
            synchronized (AntiAddictionSystem.class) {
                if (defaultInstance == null) {
                    defaultInstance = new AntiAddictionSystem();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 倒计时开始
     */
    public void startCountDown() {

        if (PelrovioBaseInfo.gSessionObj == null) {
            Log.i(Tag, "user has not login!");
            return;
        }
        // 在开始前先停止原来的倒计时，防止Timer的叠加
        stopCountDown();
        GAMETIME = PelrovioBaseInfo.gSessionObj.getGame_time();
        Log.i(Tag, "start AntiAddiction task!----> switch:"
                + PelrovioBaseInfo.gSessionObj.getSm_s().getLogin() + "; time:"
                + GAMETIME);
        // The timer starts only when the mode value is FORCE (3) or higher and the session is not
        // adult; modes 1 and 2, or an adult player, skip it.
        if (PelrovioBaseInfo.gSessionObj.getSm_s().getLogin() >= FORCE
                && PelrovioBaseInfo.gSessionObj.getAdult() != 1) {
            mTimer = new Timer();
            // Seconds left are capped at PERIOID and turned into ms; for example, 120 s left gives
            // 120000 ms, while 900 s left gives 300000 ms.
            int delayTime = (GAMETIME >= PERIOID ? PERIOID : GAMETIME) * 1000;
            Log.i(Tag, "delayTime:" + delayTime);
            // The first clock-in comes when the time left runs out, at most PERIOID s and at
            // least ONEMIN ms after the start. Later ones come every 300 s.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not on the thread that started
                    // the countdown.
                    clockInGame();
                }
            }, delayTime <= ONEMIN ? ONEMIN : delayTime, PERIOID * 1000);
        } else {
            Log.i(Tag, "you are the adult! can start AntiAddiction task!");
        }

    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {

        if (mTimer != null) {
            Log.i(Tag, "stop AntiAddiction task!----> time:  "
                    + GAMETIME + " s");
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * 请求防沉迷倒计时
     */
    private void clockInGame() {
        // With no network the tick is skipped, and the timer keeps running for the next period.
        if (!CommonFunctionUtils.isNetWorkAvailable(PelrovioBaseInfo.gContext)) {
            Log.i("当前网络状态差！！");
            return;
        }

        // Builds the setClockIn request from the uname, uid and session ID held in the current
        // session.
        PelrovioHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("setClockIn")
                .addParams("uname",
                        PelrovioBaseInfo.gSessionObj.getUname())
                .addParams("uid",
                        PelrovioBaseInfo.gSessionObj.getUid())
                .addParams("phpsessid",
                        PelrovioBaseInfo.gSessionObj.getSessionid()).build()
                .execute(new CallBackAdapter<ClockInReturn>(ClockInReturn.class) {

                    @Override
                    protected void onNext(ClockInReturn clockInReturn) {
                        try {
                            // The reply becomes the new remaining time and adult flag, in both the
                            // session and GAMETIME.
                            PelrovioBaseInfo.gSessionObj.setGame_time(clockInReturn.getGame_time());
                            PelrovioBaseInfo.gSessionObj.setAdult(clockInReturn.getAdult());
                            GAMETIME = clockInReturn.getGame_time();
                            Log.i(Tag, "remind time : " + GAMETIME + " s");
                            // Repeats the check startCountDown uses; once the mode drops below
                            // FORCE or the player becomes adult, the timer is stopped.
                            if (PelrovioBaseInfo.gSessionObj.getSm_s().getLogin()
                                    < FORCE || PelrovioBaseInfo.gSessionObj.getAdult() == 1) {
                                Log.i(Tag, "you become the adult! can start AntiAddiction task!");
                                stopCountDown();
                            }
                        } catch (Exception e) {
                            // Any exception while applying the reply is only logged, and the timer
                            // keeps running.
                            Log.e(Tag, "check game time result has error:" + clockInReturn);
                        }

                    }

                    @Override
                    protected void onError(int code, String msg) {
                        delAntiAddiction(code, msg);
                    }
                });
    }

    /**
     * 处理防沉迷异常
     */
    private void delAntiAddiction(int errorCode, String errorMsg) {
        // Codes -1001 and -1002 lead to a logout, -1007 and -1008 reopen authentication, and any
        // other code counts as a failed tick.
        switch (errorCode) {
            case -1001:
            case -1002:
                stopCountDown();
                // Continuing logs the player out through the connect SDK and uses the shared
                // context as the Activity.
                showTipsDialog(errorMsg, false, new AntiAddicationTipsDialog.CallBack() {

                    @Override
                    public void onContinue() {
                        XxConnectSDK.getInstance().sdkLogout((Activity) PelrovioBaseInfo.gContext);
                    }
                });
                break;
            case -1007:
            case -1008:
                stopCountDown();
                showTipsDialog(errorMsg, true, new AntiAddicationTipsDialog.CallBack() {

                    @Override
                    public void onContinue() {
                        // Any open authentication dialog is hidden first, then shown again with
                        // true.
                        AuthenticationDialog.getAuthenticationDialog().hideDialog();
                        AuthenticationDialog.getAuthenticationDialog().showDialog(true);
                    }
                });
                break;
            default:
                Log.e(Tag, "request antiAddiction error: " + errorCode + ";msg:" + errorMsg);
                // The timer stops only if no time was left before this tick, and the count still
                // drops by PERIOID; for example, 300 becomes 0, so the next failure stops the
                // timer.
                if (GAMETIME <= 0) {
                    stopCountDown();
                }
                GAMETIME = GAMETIME - PERIOID;
                break;
        }
    }

    AntiAddicationTipsDialog antiAddicationTipsDialog;

    /**
     * 显示防沉迷提示
     *
     * @param isFocus
     */
    public void showTipsDialog(String errorMsg, boolean isFocus, AntiAddicationTipsDialog.CallBack callBack) {
        // Any earlier dialog is dismissed and a new one is created, so only the latest message
        // stays on screen.
        if (antiAddicationTipsDialog == null) {
            antiAddicationTipsDialog = new AntiAddicationTipsDialog();
        } else {
            antiAddicationTipsDialog.dismissAllowingStateLoss();
            antiAddicationTipsDialog = new AntiAddicationTipsDialog();
        }
        antiAddicationTipsDialog.setContent(errorMsg);
        antiAddicationTipsDialog.setFocus(isFocus);
        if (callBack != null) {
            antiAddicationTipsDialog.setCallBack(callBack);
        }
        // The shared context must be an Activity; committing with state loss allowed lets the
        // dialog be added even after the Activity has saved its state.
        FragmentTransaction ft =
                ((Activity) PelrovioBaseInfo.gContext).getFragmentManager().beginTransaction();
        ft.add(antiAddicationTipsDialog, "SignDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 展示游客体验时长提示
     */
    public void showTouristTips() {

        // The tip shows only in FORCE mode or higher, for a non-adult session whose fcm is "0";
        // the session must already exist.
        if (PelrovioBaseInfo.gSessionObj.getSm_s().getLogin() >= FORCE
                && PelrovioBaseInfo.gSessionObj.getAdult() == 0
                && PelrovioBaseInfo.gSessionObj.getFcm().equals("0")) {
            GAMETIME = PelrovioBaseInfo.gSessionObj.getGame_time();
            // GAMETIME has just been refreshed from the session, and the minutes are rounded up,
            // with 1 shown when no time is left; for example, 61 s shows 2 and 0 s shows 1.
            showTipsDialog("根据健康系统限制,由于您未实名制，游戏将给予您60分钟的体验时间，" +
                    "您剩余体验时间不足：" + (GAMETIME <= 0?1:(int) Math.ceil(GAMETIME / 60.0))
                    +" 分钟，体验时间结束后将自动下线,请尽快前往账户中心进行实名认证！", false, new AntiAddicationTipsDialog.CallBack() {

                @Override
                public void onContinue() {
                    AuthenticationDialog.getAuthenticationDialog().showDialog(false);
                }
            });
        }
    }
}
