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

import java.util.HashMap;
import java.util.Map;

/**
 * Shared entry point that copies the SDK's data objects into report_tw types and passes them to
 * the inherited report methods.
 */
public class TwReportUtil extends TwReportBuilder{

    private static TwReportUtil instantce = null;
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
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
        Map params = new HashMap();
        params.put("game_id",twGameId);
        // The channel comes from the manifest meta-data key "PELROVIO_CHANNELID". OAID and version
        // are read from PelrovioBaseInfo at this moment.
        int channel = Util.getIntFromMateData(context, "PELROVIO_CHANNELID");
        startToInit(context,channel, PelrovioBaseInfo.OAID, PelrovioBaseInfo.gVersion); // 初始化
    }
    /**
     * A null argument reports nothing. Any exception while copying or reporting is swallowed, so
     * the caller never sees a failure.
     */
    public void ods_game_behavior_log(PelrovioUserExtraData userdata0){
        if(userdata0==null)
            return;
        try{
            UserExtraData userdata = new UserExtraData();
            userdata.setDataType(userdata0.getDataType());  // type
            userdata.setServerID(userdata0.getServerID());   // serverid
            userdata.setServerName(userdata0.getServerName());
            userdata.setRoleName(userdata0.getRoleName());
            userdata.setRoleLevel(userdata0.getRoleLevel());
            userdata.setRoleID(userdata0.getRoleID());
            userdata.setMoneyNum(userdata0.getMoneyNum());
            userdata.setRoleCreateTime(userdata0.getRoleCreateTime());
            userdata.setGuildId(userdata0.getGuildId());
            userdata.setGuildName(userdata0.getGuildName());
            userdata.setGuildLevel(userdata0.getGuildLevel());
            userdata.setGuildLeader(userdata0.getGuildLeader());
            userdata.setPower(userdata0.getPower());
            userdata.setProfessionid(userdata0.getProfessionid());
            userdata.setProfession(userdata0.getProfession());
            userdata.setGender(userdata0.getGender());
            userdata.setProfessionroleid(userdata0.getProfessionroleid());
            userdata.setProfessionrolename(userdata0.getProfessionrolename());
            userdata.setVip(userdata0.getVip());
            userdata.setGuildroleid(userdata0.getGuildroleid());
            userdata.setGuildrolename(userdata0.getGuildrolename());
            // The argument is a UserExtraData, so this calls the inherited overload rather than
            // recursing.
            ods_game_behavior_log(userdata);
        }catch (Exception e){

        }
    }

    public void ods_pay_order_log(int dataType,int httpType,PelrovioPayParams orderParams0){
        // The type defaults to 0.
        ods_pay_order_log(dataType,httpType,orderParams0,0);
    }
    /**
     * There is no null check. A null orderParams0 throws inside the try and is swallowed, so
     * nothing is sent.
     */
    public void ods_pay_order_log(int dataType,int httpType,PelrovioPayParams orderParams0,int type){
        try{
            PayParams orderParams = new PayParams();
            orderParams.setBuyNum(orderParams0.getBuyNum());
            orderParams.setCoinNum(orderParams0.getCoinNum());
            orderParams.setExtension(orderParams0.getExtension());
            orderParams.setPrice(orderParams0.getPrice());
            orderParams.setProductId(orderParams0.getProductId());
            orderParams.setProductName(orderParams0.getProductName());
            orderParams.setProductDesc(orderParams0.getProductDesc());
            orderParams.setRoleId(orderParams0.getRoleId());
            orderParams.setRoleLevel(orderParams0.getRoleLevel());
            orderParams.setRoleName(orderParams0.getRoleName());
            orderParams.setServerId(orderParams0.getServerId());
            orderParams.setServerName(orderParams0.getServerName());
            // The order id is converted to a String whatever its source type; a null id becomes
            // "null".
            orderParams.setOrderID(""+orderParams0.getOrderID());
            orderParams.setVip(orderParams0.getVip());
            ods_pay_order_log(dataType,httpType,orderParams,type);
        }catch (Exception e){

        }
    }

    @Override
    public String sendToServer(String URL, String jsonParams) {
        Log.i("hyz-tw","url:"+URL);
        HttpUtility httpUtility = new HttpUtility();
       // The response object is converted with toString before it is returned.
       return httpUtility.callHttpRequestAndResponse(URL,"utf8",jsonParams, HttpUtility.HttpMethod.POST).toString();
    }

    @Override
    protected int getGameId(Context context) {
        return Util.getIntFromMateData(context, "PELROVIO_GAME_ID");
    }

    @Override
    protected int getSiteId(Context context) {
        // parseInt throws NumberFormatException when the site id is not a decimal integer, and
        // that exception is not caught here.
        return Integer.parseInt(CommonFunctionUtils.getSiteId(context));
    }

    @Override
    protected int getAgentId(Context context) {
        // This follows the same rule as getSiteId: an agent id that is not numeric throws.
        return Integer.parseInt(CommonFunctionUtils.getAgentId(context));
    }

}
