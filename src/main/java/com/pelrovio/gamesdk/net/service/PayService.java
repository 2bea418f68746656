/*
 * Creates payment orders and reads payment and platform settings over signed form posts. The
 * Alipay, UnionPay and WeChat upload methods sign with the formatted KEY plus the millisecond time
 * and post to the payment endpoint, while getPayResult queries the account endpoint. The two
 * platform flag methods post to the login/pay type endpoint and use a different sign, made from
 * the app id, the time in seconds and the platform value. Both return the raw body unparsed.
 */
package com.pelrovio.gamesdk.net.service;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.model.AlipayOrderResult;
import com.pelrovio.gamesdk.net.net.HttpCallResult;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.net.utilss.json.JsonUtility;
import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

/**
 * 支付相关接口集合
 */
public class PayService extends BaseService {

    /**
     * 支付宝上传
     *
     * @param serverId
     *            服务器ID
     * @param payForMoney
     *            充值金额
     * @param username
     *            充值用户名
     * @param agent_id
     *            sdk包标识
     * @param site_id
     *            渠道标识
     */
    public String alipayUpload(String appId, String channel, String serverId, String payForMoney, String username, String agent_id,
                               String site_id, String orderId, String placeId) throws Exception {
        Log.i("gaore", "alipayUpload--");
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        // Unlike the UnionPay and WeChat uploads, this body carries the caller's orderid and has
        // no corpsid or ext field.
        String param = "sign=" + sign + "&do=alipay_aop&appid=" + appId + "&serverid=" + serverId + "&os=android" + "&paymoney="
                + payForMoney + "&username=" + username+"&agentid="+agent_id+"&orderid="+orderId+ "&placeid=" + placeId + "&time=" + time;
        Log.i("pelrovio", "alipayUpload--parameter : "+param);
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",param, HttpMethod.POST);
        Log.i("pelrovio", "alipayUpload--result.result : "+calResult.result);
        

        // Only a body starting with {"ret is parsed. Its orderString field is returned, which
        // optString gives as an empty string when absent, and any other body returns null. No
        // status check is done first.
        if (calResult != null && calResult.result.startsWith("{\"ret")) {
            JSONObject json = new JSONObject(calResult.result);
            return json.optString("orderString");
        } else {
            return null;
        }
    }

    /**
     * 银联上传
     *
     * @param channel
     *            渠道名称
     * @param serverId
     *            服务器ID
     * @param payForMoney
     *            充值金额
     * @param username
     *            充值用户名
     * @param agent_id
     *            sdk包标识
     * @param site_id
     *            渠道标识
     */
    public AlipayOrderResult UpmpUpload(String appId, String channel,
                                        String serverId, String payForMoney, String username, String agent_id,
                                        String site_id, String notifyUrl, String placeId) throws Exception {
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        // The site_id value travels as corpsid and notifyUrl travels as ext.
        String param = "sign=" + sign
                + "&do=unionpay&appid=" + appId + "&serverid=" + serverId + "&os=android"
                + "&paymoney=" + payForMoney + "&username=" + username + "&agentid=" + agent_id + "&corpsid=" + site_id +
                 "&ext=" + notifyUrl + "&placeid=" + placeId + "&time="+time;
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_PAY_URL, "utf8", param, HttpMethod.POST);
        // Throws on a non-200 status before the reply is parsed into AlipayOrderResult.
        transformsException(calResult);

        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), calResult.result);
    }

    /**
     * 查询订单支付结果
     */
    public int getPayResult(String orderId) throws Exception {
        long time = System.currentTimeMillis();
        // Signs with the KEY template unformatted and posts to the account endpoint rather than
        // the payment one. The body must be a bare integer, or parseInt throws
        // NumberFormatException.
        String pa = KEY;
        String sign = Util.MD5Calc(pa + time);
        String param = "sign=" + sign + "&time=" + time + "&do=getorderresult&orderid=" + orderId;
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8",param,HttpMethod.POST);
        transformsException(calResult);
        return Integer.parseInt(calResult.result);

    }

    /**
     * 微信上传
     *
     * @param channel
     *            渠道名称
     * @param serverId
     *            服务器ID
     * @param payForMoney
     *            充值金额
     * @param username
     *            充值用户名
     * @param agent_id
     *            sdk包标识
     * @param site_id
     *            渠道标识
     */
    public AlipayOrderResult wechatUpload(String appId, String channel,
                                          String serverId, String payForMoney, String username, String agent_id,
                                          String site_id, String notifyUrl, String placeId) throws Exception {
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        // Same fields as UpmpUpload; only the action differs, wft_wx instead of unionpay.
        String param = "sign=" + sign + "&do=wft_wx&appid=" + appId + "&serverid=" + serverId + "&os=android" + "&paymoney="
                + payForMoney + "&username=" + username + "&agentid=" + agent_id + "&corpsid=" + site_id
                + "&ext=" + notifyUrl + "&placeid=" + placeId + "&time=" + time;
        Log.i("pelrovio", "parameter : "+param);
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",param,HttpMethod.POST);
        transformsException(calResult);
        // The reply is mapped onto AlipayOrderResult, the same model used for the UnionPay order.
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), calResult.result);
    }

    /**
     * 获取充值页面获取tab显示设置和支付标识
     * @param appId
     * @param payForMoney
     * @param username
     * @param agent_id
     * @param site_id
     */
    public String getChargePlatformFlag(String appId, String payForMoney, String username, String agent_id,
                                        String site_id) {
        long timestamp = System.currentTimeMillis();
        // The time here is in seconds, not milliseconds: 12345678 ms becomes 12345.
        long time = timestamp / 1000;
        // The sign is the MD5 of the three values joined without separators. For app id 5, time
        // 12345 and value 2, it is the MD5 of 5123452. The same value also goes out as the
        // platform parameter.
        String sign = Util.MD5Calc(appId + time + payForMoney);
        String param = "sign=" + sign +
                "&do=pay&appid=" + appId +
                "&platform=" + payForMoney +
                "&time=" + time +
                "&uname=" + username +
                "&agent_id=" + agent_id +
                "&site_id=" + site_id;

        // The request URL and parameters are reported through SystemService before the call, and
        // the reply is reported after it.
        SystemService.getInstance().upInfoToServer(this.getClass().toString(), "getChargePlatformFlag url : " + Login_Pay_Type + " :parameter : "+param);

        HttpCallResult calResult = callHttpRequestAndResponse(Login_Pay_Type, "utf8",param, HttpMethod.POST);
        SystemService.getInstance().upInfoToServer(this.getClass().toString(), "getChargePlatformFlag result : "+calResult.result);


        // No status check is made; the raw body is returned whatever the status.
        return calResult.result;
    }

    /**
     * Signs the same way as getChargePlatformFlag and sends the login action with no user name. It
     * returns the raw body with no reporting and no status check.
     */
    public String getLoginPlatformFlag(String appId, String payForMoney,
                                       String agent_id, String site_id) {
        long timestamp = System.currentTimeMillis();
        long time = timestamp / 1000;
        String sign = Util.MD5Calc(appId + time + payForMoney);
        String param = "sign=" + sign +
                "&do=login&appid=" + appId + "&platform=" + payForMoney + "&time=" + time
                + "&agent_id=" + agent_id + "&site_id=" + site_id;
        HttpCallResult calResult = callHttpRequestAndResponse(Login_Pay_Type, "utf8",param, HttpMethod.POST);
        return calResult.result;
    }

}
