/*
 * Builds query-string reports of device, user, role and payment data, and sends each one on its
 * own background thread to an endpoint named after the report type. startToInit must run first,
 * because it fills the device and user info that every ods_* method concatenates. Until then each
 * report method returns without sending, except that a device action 1 requested before init is
 * remembered and sent during init. Subclasses supply the agent, site and game ids and the HTTP
 * transport through sendToServer. All timestamps are in Unix seconds.
 */
package com.pelrovio.report_tw;

import android.content.Context;
import android.util.Log;

import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.report_tw.baseinfo.DeviceBaseReportInfo;
import com.pelrovio.report_tw.baseinfo.PayReportInfo;
import com.pelrovio.report_tw.baseinfo.RoleReportInfo;
import com.pelrovio.report_tw.baseinfo.UserBaseReportInfo;
import com.pelrovio.report_tw.baseinfo.UserUpdateReportInfo;
import com.pelrovio.report_tw.statics.PayParams;
import com.pelrovio.report_tw.statics.UserExtraData;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TwReportBuilder {

    public static final String TAG = "pelrovio-tw-report";
    /**
     * Static, so a later startToInit on any instance replaces the context for all instances.
     */
    private static Context mContext;
    //必须由外部进行初始化
    private int agentId;
    private int siteId;
    private int gameId;

    /**
     * Every public report method checks this flag and does nothing while it is false.
     */
    private boolean isInit = false;

    private DeviceBaseReportInfo mDeviceparams;
    private UserBaseReportInfo mUserInfo;
    private RoleReportInfo mRoleReportInfo;
    private PayReportInfo mPayReportInfo;
    private UserUpdateReportInfo mUpdateInfo;
    private TwReportService mService;

    /**
     * Static, so all instances share one heartbeat token; see getHeartToken.
     */
    public static String heartToken = null;
    /**
     * Set only by ods_device_action_log(1) when it is called before startToInit.
     */
    private boolean isNeedToActive;

    /**
     * Repeating heartbeat timer, non-null from an online heartbeat until the next offline one.
     */
    private Timer mTimer;

    public void startToInit(Context context, int channelId, String oaid, String versionName) {
        Log.i(TAG, "begin to init tw report");
        mContext = context;
        agentId = getAgentId(context);
        siteId = getSiteId(context);
        gameId = getGameId(context);
        mService = new TwReportService();

        // Set before the info objects are built; the ods_device_action_log call at the end of this
        // method depends on it to send instead of deferring.
        isInit = true;

        mDeviceparams = new DeviceBaseReportInfo(mContext);
        mDeviceparams.oaid = oaid;
        // The device info carries both the raw oaid and its digest from Util.MD5Calc.
        mDeviceparams.moaid = Util.MD5Calc(oaid);
        mDeviceparams.sdk_version = versionName;
        Log.i(TAG, "mDeviceParams:" + mDeviceparams);


        mUserInfo = new UserBaseReportInfo();
        mUserInfo.setAgent_id(agentId);
        mUserInfo.setGame_id(gameId);
        mUserInfo.setSite_id(siteId);
        mUserInfo.setChannel_id(channelId);
        Log.i(TAG, "mUserBaseInfo:" + mUserInfo);

        // An activation requested before init is sent now as action 1; otherwise this start is
        // reported as action 2, and either way an sdk step 10 follows.
        if (isNeedToActive) {
            ods_device_action_log(1);
        } else {
            ods_device_action_log(2);
        }
    }


    public void ods_uid_login_log(String account, String uid){

        if(!isInit)
            return;

        setUserBaseInfo(account, uid);
        // Milliseconds are divided down to whole seconds, so 5500 ms becomes 5.
        mUserInfo.setLogin_time(System.currentTimeMillis()/1000);

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        startToReport(data, "ods_uid_login_log");
    }

    /**
     * Keeps the user info built at init, with its ids and channel, and only overwrites uid and
     * user name; a fresh one is built from the stored ids only if none exists.
     */
    private void setUserBaseInfo(String account, String uid) {
        if(mUserInfo==null){
            mUserInfo =  new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }
        mUserInfo.setUid(uid);
        mUserInfo.setUser_name(account);
    }

    public void ods_uid_offline_log(String account, String openID){
        if(!isInit)
            return;

        setUserBaseInfo(account, openID);

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        // The logout time is appended as a raw parameter and is not stored in the user info.
        data += "&logout_time="+System.currentTimeMillis()/1000;
        startToReport(data, "ods_uid_offline_log");

    }

    public void ods_uid_reg_log(String method, String account, String openID){
        if(!isInit)
            return;

        if(mUserInfo==null){
            mUserInfo =  new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }
        mUserInfo.setUser_name(account);
        mUserInfo.setUid(openID);
        mUserInfo.setReg_time(System.currentTimeMillis()/1000);

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        data+="&reg_type="+method;
        mService.addParams(data, mUserInfo);
        startToReport(data, "ods_uid_reg_log");
    }

    public void ods_game_behavior_log(UserExtraData data){

        if(!isInit)
            return;

        if(data==null)
            return;

        // Any exception while reading or parsing the extra data, such as a null gender or a
        // non-integer role id, level or money amount, ends the filling early. The report is still
        // sent with whatever fields were set before the failure.
        try{
            mRoleReportInfo = new RoleReportInfo();
            mRoleReportInfo.setAction_id(data.getDataType());
            mRoleReportInfo.setServer_id(data.getServerID());
            mRoleReportInfo.setServer_name(data.getServerName());
            mRoleReportInfo.setRole_name(data.getRoleName());
            // A gender equal to this literal maps to 1, and any other value maps to 2.
            mRoleReportInfo.setRole_sex(data.getGender().equals("男")?1:2);
            mRoleReportInfo.setFight((int)data.getPower());
            mRoleReportInfo.setVip_level(data.getVip());
            mRoleReportInfo.setRole_create_time(data.getRoleCreateTime());
            mRoleReportInfo.setRole_career(data.getProfession());
            mRoleReportInfo.setAction_time(System.currentTimeMillis()/1000);
            mRoleReportInfo.setRole_id(Integer.parseInt(data.getRoleID()));
            mRoleReportInfo.setRole_level(Integer.parseInt(data.getRoleLevel()));
            mRoleReportInfo.setRemain_currency(Integer.parseInt(data.getMoneyNum()));
        }catch (Exception e){
        }

        String params = "&action_id="+data.getDataType();
        params = mService.addParams(params, mDeviceparams);
        // The role info built here stays in mRoleReportInfo, and later payment reports reuse it.
        params = mService.addParams(params, mRoleReportInfo);
        params = mService.addParams(params, mUserInfo);
        params+="&action_param={}&event_type=";
        startToReport(params, "ods_game_behavior_log");
    }

    /**
     * 订单上报
     */
    public void ods_pay_order_log(int payway, int order_status, PayParams payParams) {
        ods_pay_order_log(payway, order_status, payParams, 0);
    }

    public void ods_pay_order_log(int payway, int order_status, PayParams payParams, int remark_id) {
        if(!isInit)
            return;

        // A fresh payment record is built on the first payment report or when order_status is 11.
        // Other statuses reuse the stored order, product and price and change only the status and
        // pay way. For example, status 11 followed by status 2 sends the same order id twice,
        // first with 11 and then with 2.
        if (mPayReportInfo == null || order_status == 11) {
            mPayReportInfo = new PayReportInfo();
            mPayReportInfo.setCp_order_id(payParams.getExtension());
            mPayReportInfo.setOrder_id(payParams.getOrderID());
            // The price is truncated, so 6.99 is reported as 6.
            mPayReportInfo.setPay_money((int)payParams.getPrice());
            mPayReportInfo.setProduct_name(payParams.getProductName());
            mPayReportInfo.setProduct_desc(payParams.getProductDesc());
            mPayReportInfo.setProduct_id(payParams.getProductId());
        }
        mPayReportInfo.setOrder_status_id(order_status);
        // A payway of -1 keeps the pay way already stored, so a status-only update can leave it
        // out.
        if (payway != -1) {
            mPayReportInfo.setPay_way_id(payway);
        }

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        // Role fields come from the payment params only if no behavior log has filled
        // mRoleReportInfo yet. Here parseInt throws NumberFormatException for a non-numeric vip or
        // role id, and nothing catches it.
        if (mRoleReportInfo == null) {
            mRoleReportInfo = new RoleReportInfo();
            mRoleReportInfo.setServer_id(payParams.getServerId());
            mRoleReportInfo.setServer_name(payParams.getServerName());
            mRoleReportInfo.setVip_level(Integer.parseInt(payParams.getVip()));
            mRoleReportInfo.setRole_id(Integer.parseInt(payParams.getRoleId()));
            mRoleReportInfo.setRole_name(payParams.getRoleName());
            mRoleReportInfo.setRole_level(payParams.getRoleLevel());
        }
        data = mService.addParams(data, mRoleReportInfo);
        data = mService.addParams(data, mPayReportInfo);
        data+="&remark_id="+remark_id;
        startToReport(data, "ods_pay_order_log");
    }

    public void ods_user_info_log(String idCard, String realName, String phone_number) {
        if(!isInit)
            return;

        String data = mService.addParams("", mDeviceparams);
        mUpdateInfo = new UserUpdateReportInfo();
        mUpdateInfo.setId_card(idCard);
        mUpdateInfo.setTrue_name(realName);
        mUpdateInfo.setPhone_number(phone_number);

        data = mService.addParams(data, mUpdateInfo);
        data = mService.addParams(data, mUserInfo);
        startToReport(data, "ods_user_info_log");
    }

    /**
     * The token is the Unix seconds followed by a random 0–99 with no padding, so 1000 seconds
     * with 42 gives "100042" and with 7 gives "10007". isNew forces a new token; otherwise the
     * stored one is reused.
     */
    public String getHeartToken(boolean isNew){
        if(isNew||heartToken==null){
            heartToken = System.currentTimeMillis()/1000+""+((int)(Math.random()*100))+"";
        }
        return heartToken;
    }

    public void ods_sdk_heart_beat(boolean isOnline){

        if(!isInit)
            return;

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        data +="&online_time="+System.currentTimeMillis()/1000;
        // Going online always starts a new token, while going offline reuses the current one, so
        // the offline beat carries the session's token.
        final String param = data+"&heart_token="+getHeartToken(isOnline);
        if(isOnline){
            // A second online call (a new login) replaces the running timer.
            if(mTimer!=null){
                mTimer.cancel();
            }
            mTimer = new Timer();
            // The task captures param here, so every beat repeats the same online_time and token
            // and only heart_time changes. The first beat comes after 1 s and the rest follow
            // every 60 s.
            mTimer.schedule(new TimerTask(){
                @Override
                public void run() {
                    startToReport(param+"&heart_time="+System.currentTimeMillis()/1000, "ods_sdk_heartbeat_log");
                }
            }, 1000, 60*1000);
        }else{
            // Going offline sends one final beat with offline_time and then stops the repeating
            // timer.
            data = param+"&offline_time="+System.currentTimeMillis()/1000;
            startToReport(data+"&heart_time="+System.currentTimeMillis()/1000, "ods_sdk_heartbeat_log");
            if(mTimer!=null){
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    public void ods_device_action_log(int action_id){

        // Before init nothing is sent, and only action 1 is remembered so that startToInit can
        // send it later.
        if(!isInit){
            if(action_id == 1)
                isNeedToActive = true;
            return;
        }
        if(mUserInfo==null){
            mUserInfo =  new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }
        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        data+="&action_time="+System.currentTimeMillis()/1000;
        data += "&action_id="+action_id;
        startToReport(data, "ods_device_action_log");
        ods_sdk_step_log(10);
    }

    public void ods_sdk_step_log(int sdk_action) {
        if(!isInit)
            return;

        String data = mService.addParams("", mDeviceparams);
        data = mService.addParams(data, mUserInfo);
        long sdktime = System.currentTimeMillis()/1000;
        // receive_time is always sent as 0.
        data += "&sdk_action_time="+sdktime+"&receive_time="+0+"&sdk_action_id="+sdk_action+"";
        startToReport(data, "ods_sdk_step_log");
    }

    /**
     * Each report runs on a new thread so that sendToServer can block, and the order in which
     * reports finish is not fixed. The result is only logged.
     */
    private void startToReport(final String param, final String tag) {

        Log.i(TAG, tag + "-请求参数:" + param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path ends with the tag, so each caller's tag selects the report type.
                String url = "https://report.example/api/datahubp/" + tag;
                Log.d(TAG, "请求地址：" + url);
                String s = sendToServer(url, param);
                Log.i(TAG, tag + "-上报结果：" + s);
            }
        }).start();
    }

    protected abstract int getAgentId(Context context);

    protected abstract int getSiteId(Context context);

    protected abstract int getGameId(Context context);


    /**
     * Called off the calling thread from startToReport, and its return value is only logged.
     */
    public abstract String sendToServer(String url, String param);

}
