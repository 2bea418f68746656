/*
 * Polls a server for assistant notifications while a user session exists, and opens a web dialog
 * when a reply lists new entries. startCountDown replaces any running static Timer, which then
 * calls requestFormServer every ten seconds. Each reply either resets failCount and may call
 * showXzsDialog, or counts as a failure. The sixth failure in a row cancels the timer through
 * stopCountDown. The instance from getDefault, its failCount and the open dialog are shared by
 * every tick.
 */
package com.pelrovio.gamesdk.assistant;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.dialog.CommomWebDialog;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.CallBackAdapter;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.AssistantMsgResult;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取实时消息
 */

public class AssistantUtil {

    public static final String Tag = "PELROVIO-AssistantUtil";

    /**
     * Polling period in seconds; startCountDown multiplies it by 1000 for Timer, giving 10000 ms.
     */
    public static final int PERIOID = 10;

    /**
     * Failures left before polling stops; reset to 5 on start and on each good reply. The stop
     * test is failCount < 0, so the sixth failure in a row (5, 4, 3, 2, 1, 0, -1) is the one that
     * cancels the timer.
     */
    private int failCount = 5;

    /**
     * Static, so a later startCountDown call can cancel the timer an earlier one started.
     */
    private static Timer mTimer;
    private static AssistantUtil defaultInstance;

    /**
     * The dialog last shown, kept so showXzsDialog can dismiss it before opening another.
     */
    private CommomWebDialog commomWebDialog;


    /**
     * Lazily creates the single instance under the class lock, checking null again inside so that
     * two racing first callers still create only one.
     */
    public static AssistantUtil getDefault() {
        if (defaultInstance == null) {
            synchronized(AssistantUtil.class) {
                if (defaultInstance == null) {
                    defaultInstance = new AssistantUtil();
                }
            }
        }
        return defaultInstance;
    }


    public void startCountDown(){

        // Polling needs the session's uname, uid and session id, so nothing is scheduled before
        // login.
        if( PelrovioBaseInfo.gSessionObj == null ){
            Log.i(Tag,"user has not login!");
            return ;
        }

        // Cancelling first keeps a single timer ticking when this is called repeatedly.
        stopCountDown();
        mTimer = new Timer();
        failCount = 5;
        // Timer.schedule with a period is fixed-delay: the first request runs after one second,
        // then the next one PERIOID seconds after each run, on the Timer's own background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestFormServer();
            }
        },1000, PERIOID * 1000);
    }


    private void requestFormServer() {

        // An offline tick returns without touching failCount, so time without a network never
        // stops polling.
        if (CommonFunctionUtils.isNetWorkAvailable(PelrovioBaseInfo.gContext) == false) {
            Log.i("当前无网络状态！！");
            return;
        }

        PelrovioHttpUtils.getInstance()
                .postBASE_URL().addDo("getNotification")
                .addParams("uname", PelrovioBaseInfo.gSessionObj != null ? PelrovioBaseInfo.gSessionObj.getUname() : "")
                .addParams("uid", PelrovioBaseInfo.gSessionObj != null ? PelrovioBaseInfo.gSessionObj.getUid() : "")
                .addParams("phpsessid", PelrovioBaseInfo.gSessionObj != null ? PelrovioBaseInfo.gSessionObj.getSessionid() : "")
                .addParams("appid", PelrovioBaseInfo.gAppId)
                .build()
                .execute(new CallBackAdapter<AssistantMsgResult>(AssistantMsgResult.class) {

                    @Override
                    protected void onNext(AssistantMsgResult assistantMsgResult) {

                        Log.i("AssistantMsgResult:" + assistantMsgResult);
                        // A reply that arrives after logout has no session to build the page for.
                        if (PelrovioBaseInfo.gSessionObj == null) {
                            return;
                        }

                        // Success needs ret 1 and a non-empty url; any other reply counts as a
                        // failure.
                        if (assistantMsgResult.getRet() == 1 && assistantMsgResult.getUrl() != null
                                && !TextUtils.isEmpty(assistantMsgResult.getUrl())) {

                            failCount = 5;

                            //拼接小助手页面地址
                            long time = System.currentTimeMillis() / 1000;
                            // sign is the MD5 of the app key followed by the time in seconds, e.g.
                            // key K at time 1000 hashes "K1000"; time is sent as well so the page
                            // can recompute it.
                            String md5Str = Util.MD5Calc(PelrovioBaseInfo.gAppKey + time);

                            // roleName, roleId and serverId are sent with empty values, and all
                            // values are appended as they are, without URL encoding.
                            String url = assistantMsgResult.getUrl() + "?uname=" + PelrovioBaseInfo.gSessionObj.getUname() +
                                    "&uid=" + PelrovioBaseInfo.gSessionObj.getUid() + "&roleName=" +
                                    "&roleId=" + "&appid=" + PelrovioBaseInfo.gAppId + "&serverId=" + "&sign=" + md5Str +
                                    "&time=" + time + "&phpsessid=" + PelrovioBaseInfo.gSessionObj.getSessionid();

                            Log.i("小助手：" + assistantMsgResult.getUrl());

                            // 只有新增小助手才弹窗
                            try {
                                // A malformed data string, or a missing or non-array "xzs" entry,
                                // throws here; the catch swallows it, so no dialog opens while
                                // failCount stays reset.
                                JSONObject jsonObj = new JSONObject(assistantMsgResult.getData());
                                Log.i("jsonObj:" + jsonObj);
                                JSONArray jsonArr = jsonObj.getJSONArray("xzs");
                                Log.i("xzs:" + jsonArr);
                                // Only a non-empty list opens the page; an empty array still
                                // counts as a success.
                                if( assistantMsgResult.getRet() == 1 && jsonArr != null && jsonArr.length() > 0 ){
                                    showXzsDialog(url);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }else{

                            failCount--;

                            if (failCount < 0) {
                                Log.i(Tag, "stop timer because fail!!");
                                stopCountDown();
                            }
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // Errors reported here count against the same budget as bad replies.
                        failCount--;
                        if (failCount < 0) {
                            Log.i(Tag, "stop timer because fail!!");
                            stopCountDown();
                        }
                        Log.e("获取实时消息失败:" + errorMsg);
                    }


                });
    }

    /**
     * gContext must be an Activity, because its fragment manager hosts the dialog; any other
     * context type throws ClassCastException.
     */
    public void showXzsDialog( String url ){

        // Dismissing the previous dialog first means at most one assistant page from this class is
        // open at a time.
        CommomWebDialog wd = commomWebDialog;
        if( wd != null ){
            wd.dismiss();
        }

        commomWebDialog = new CommomWebDialog();
        commomWebDialog.setParam("小助手",""+url);
        commomWebDialog.show(((Activity) PelrovioBaseInfo.gContext).getFragmentManager(),"msgshowdialog");
    }

    /**
     * Does nothing when no timer runs; polling resumes only through another startCountDown call.
     */
    public void stopCountDown(){
        if( mTimer != null ){
            mTimer.cancel();
            mTimer = null;
        }
    }

}
