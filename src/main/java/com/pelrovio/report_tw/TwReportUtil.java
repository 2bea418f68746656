/*
 * Forwards game events and payment orders to a reporting backend through a single lazily created
 * instance that extends TwReportBuilder. init reads the channel from manifest meta-data and passes
 * it to the inherited startToInit. The ods_* methods copy the SDK's own data objects into report
 * objects and hand them to inherited overloads. The subclass supplies the transport, an HTTP POST
 * in sendToServer, and the game, site and agent ids that the builder asks for.
 */
package com.pelrovio.report_tw;

import android.content.Context;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.net.HttpUtility;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.report_tw.statics.PayParams;
import com.pelrovio.report_tw.statics.UserExtraData;

public class TwReportUtil extends TwReportBuilder{

    private static TwReportUtil instantce = null;
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static TwReportUtil getInstantce(){
        if(instantce==null)
            instantce = new TwReportUtil();
        return instantce;
    }

    /**
     *
     * @param context
     * @param twGameId 台湾游戏id
     */
    public void init(Context context,String twGameId){
        // The channel comes from the manifest meta-data key "PELROVIO_CHANNELID". OAID and version
        // are read from PelrovioBaseInfo at this moment.
        int channel = Util.getIntFromMateData(context, "PELROVIO_CHANNELID");
        startToInit(context,channel, PelrovioBaseInfo.OAID, PelrovioBaseInfo.gVersion); // 初始化
    }
    /**
     * A null argument returns without sending. Any exception thrown while copying or reporting is
     * swallowed, so the caller never sees a failure.
     */
    public void ods_game_behavior_log(PelrovioUserExtraData extraData){
        if(extraData==null)
            return;
        try{
            UserExtraData userdata = new UserExtraData();
            userdata.setDataType(extraData.getDataType());  // type
            userdata.setServerID(extraData.getServerID());   // serverid
            userdata.setServerName(extraData.getServerName());
            userdata.setRoleName(extraData.getRoleName());
            userdata.setRoleLevel(extraData.getRoleLevel());
            userdata.setRoleID(extraData.getRoleID());
            userdata.setMoneyNum(extraData.getMoneyNum());
            userdata.setRoleCreateTime(extraData.getRoleCreateTime());
            userdata.setGuildId(extraData.getGuildId());
            userdata.setGuildName(extraData.getGuildName());
            userdata.setGuildLevel(extraData.getGuildLevel());
            userdata.setGuildLeader(extraData.getGuildLeader());
            userdata.setPower(extraData.getPower());
            userdata.setProfessionid(extraData.getProfessionid());
            userdata.setProfession(extraData.getProfession());
            userdata.setGender(extraData.getGender());
            userdata.setProfessionroleid(extraData.getProfessionroleid());
            userdata.setProfessionrolename(extraData.getProfessionrolename());
            userdata.setVip(extraData.getVip());
            userdata.setGuildroleid(extraData.getGuildroleid());
            userdata.setGuildrolename(extraData.getGuildrolename());
            // Java picks the overload by argument type, so this calls the UserExtraData version
            // rather than recursing into this method.
            ods_game_behavior_log(userdata);
        }catch (Exception e){

        }
    }

    public void ods_pay_order_log(int payway,int order_status,PelrovioPayParams payParams){
        // The remark id defaults to 0.
        ods_pay_order_log(payway,order_status,payParams,0);
    }
    /**
     * There is no null check. A null payParams throws inside the try and is swallowed, so
     * nothing is sent.
     */
    public void ods_pay_order_log(int payway,int order_status,PelrovioPayParams payParams,int remark_id){
        try{
            PayParams orderParams = new PayParams();
            orderParams.setBuyNum(payParams.getBuyNum());
            orderParams.setCoinNum(payParams.getCoinNum());
            orderParams.setExtension(payParams.getExtension());
            orderParams.setPrice(payParams.getPrice());
            orderParams.setProductId(payParams.getProductId());
            orderParams.setProductName(payParams.getProductName());
            orderParams.setProductDesc(payParams.getProductDesc());
            orderParams.setRoleId(payParams.getRoleId());
            orderParams.setRoleLevel(payParams.getRoleLevel());
            orderParams.setRoleName(payParams.getRoleName());
            orderParams.setServerId(payParams.getServerId());
            orderParams.setServerName(payParams.getServerName());
            // The string concatenation turns any order id type into text. A null id becomes the
            // string "null".
            orderParams.setOrderID(""+payParams.getOrderID());
            orderParams.setVip(payParams.getVip());
            // This resolves to the overload that takes PayParams, not back to this method.
            ods_pay_order_log(payway,order_status,orderParams,remark_id);
        }catch (Exception e){

        }
    }

    /**
     * Logs the URL, then sends jsonParams as the body of a POST request with the "utf8" charset.
     * It returns the response object's string form.
     */
    @Override
    public String sendToServer(String URL, String jsonParams) {
        Log.i("hyz-tw","url:"+URL);
        HttpUtility httpUtility = new HttpUtility();
       return httpUtility.callHttpRequestAndResponse(URL,"utf8",jsonParams, HttpUtility.HttpMethod.POST).toString();
    }

    @Override
    protected int getGameId(Context context) {
        // Reads the game id from the manifest meta-data key "PELROVIO_GAME_ID".
        return Util.getIntFromMateData(context, "PELROVIO_GAME_ID");
    }

    @Override
    protected int getSiteId(Context context) {
        // Integer.parseInt throws NumberFormatException if the site id string is null or not
        // numeric. The same rule holds for the agent id below.
        return Integer.parseInt(CommonFunctionUtils.getSiteId(context));
    }

    @Override
    protected int getAgentId(Context context) {
        return Integer.parseInt(CommonFunctionUtils.getAgentId(context));
    }

}
