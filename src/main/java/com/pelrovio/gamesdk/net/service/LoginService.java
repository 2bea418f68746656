/*
 * Builds signed form requests for the account endpoint: registration by name or phone,
 * verification codes, login logging, history lookup and mail binding. Each method signs with an
 * MD5 of the KEY template plus the current millisecond time and concatenates the parameters into a
 * form body. It posts that body through callHttpRequestAndResponse and parses the JSON reply into
 * a model through JsonUtility. Methods that send the uuid call encryptUDID, so the private key and
 * UDID in PelrovioApplicationContext must be set first.
 */
package com.pelrovio.gamesdk.net.service;

import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.gamesdk.net.model.CommenHttpResult;
import com.pelrovio.gamesdk.net.model.HistoryLoginResult;
import com.pelrovio.gamesdk.net.model.LoginInfo;
import com.pelrovio.gamesdk.net.model.RegisterModel;
import com.pelrovio.gamesdk.net.net.HttpCallResult;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.net.utilss.StringHelper;
import com.pelrovio.gamesdk.net.utilss.json.JsonUtility;
import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 登陆及账户相关业务处理类
 */
public class LoginService extends BaseService {

    /**
     *
     * @param name 登录用户名
     * @param appid 游戏appid
     * @param server_id 服务器Id
     */
    public int uploadGameInfo(String name,String appid,String server_id) throws Exception{
        // The same time value goes into both the sign and the time parameter, so the two must come
        // from one reading.
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appid);
        String sign = Util.MD5Calc(pa + time);
        String param="sign="+sign+"&time="+time+"&do=loginlog&uname="+name+"&appid="+appid+"&server_id="+server_id+"&os=android";
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8",param,HttpMethod.POST);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), calResult.result);
        // No status check precedes parsing here. A reply with ret 1 returns 1; otherwise the error
        // field is returned, so a reply of ret 0 and error 3 yields 3.
        if(result.getRet() ==1) {
            return result.getRet();
        }else {
            return result.getError();
        }
    }

    /**
     * 账号注册
     */
    public RegisterModel register(String name, String password, HashMap<String,String> paramMap)
            throws Exception {
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, paramMap.get("appid"));
        String sign = Util.MD5Calc(pa + time);
        // Only the password is URL-encoded. Absent map keys are concatenated as the text null by
        // Java string concatenation.
        String param = "sign=" + sign + "&time=" + time + "&do=reg&uname=" + name + "&pwd=" + URLEncoder.encode(password, "utf8")
                + "&agent_id="+paramMap.get("agent_id") + "&placeid="+paramMap.get("placeid") + "&cplaceid="+paramMap.get("cplaceid")
                + "&adid="+paramMap.get("adid") + "&appid="+paramMap.get("appid") + "&server_id="+paramMap.get("server_id")
                + "&uuid=" + encryptUDID() + "&reg_type=1";
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", param, HttpMethod.POST);
        // The body is logged before transformsException, so a failing reply still shows up in the
        // log.
        Log.i("pelrovio", "result.result : "+calResult.result);
        transformsException(calResult);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), calResult.result);
    }

    /**
     * 手机注册时获取验证码
     */
    public CommenHttpResult getRegisterVerificationCode(String appId, String phoneNum) throws Exception{
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        String param = "sign=" + sign + "&time=" + time + "&do=get_reg_phone_code&os=android&phone=" + phoneNum + "&appid=" + appId + "&uuid=" + encryptUDID();
        // The reply is parsed without a status check, and its msg is logged before the whole
        // result is returned.
        HttpCallResult result = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", param, HttpMethod.POST);
        CommenHttpResult commenHttpResult = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        Log.i("xinxinregister",commenHttpResult.getMsg());
        return commenHttpResult;
    }

    /**
     * 获取以往登陆的账号
     */
    public List<LoginInfo> getHistoryAccount(String appId, HashMap<String,String> paramMap, String mtype)
            throws Exception {
        // Fails before any signing or request when the shared UDID is blank.
        if (StringHelper.isBlank(PelrovioApplicationContext.shareContext().UDID))
            throw new IllegalArgumentException("设备id不能为空");
        String param = "";
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        // App id 17 uses the autogetuuid action and also sends the channel fields from paramMap
        // with reg_type 1. Every other app id uses getuuid and sends only the uuid, app id and
        // mtype.
        if(appId.equals("17")) {
            param = "sign=" + sign + "&time=" + time + "&do=autogetuuid&os=android"
                    + "&agent_id="+paramMap.get("agent_id") + "&placeid="+paramMap.get("placeid") + "&cplaceid="+paramMap.get("cplaceid")
                    + "&adid="+paramMap.get("adid") + "&server_id="+paramMap.get("server_id") + "&reg_type=1"
                    + "&uuid="+encryptUDID() + "&appid="+appId + "&mtype="+mtype;
        }else {
            param = "sign=" + sign + "&time=" + time + "&do=getuuid&os=android" + "&uuid="
                    + encryptUDID() + "&appid="+appId + "&mtype="+mtype;
        }
        HttpCallResult calResult = callHttpRequestAndResponse(
                BASE_ACCOUNT_URL, "utf8", param,HttpMethod.POST);
        transformsException(calResult);
        // Bodies shorter than ten characters, such as a bare 0 or [], count as no history and
        // return null instead of being parsed.
        if (calResult.result == null || calResult.result.length() < 10)
            return null;
        HistoryLoginResult result = JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(HistoryLoginResult.class),
                calResult.result);
        return result.getData();
    }

    /**
     * 绑定邮箱
     */
    public int bindMail(String username, String password, String email)
            throws Exception {
        long time = System.currentTimeMillis();
        // The KEY template is signed as it stands, with no app id formatted into it.
        String pa = KEY;
        String sign = Util.MD5Calc(pa + time);
        String param = "sign=" + sign + "&time=" + time + "&do=bindemail&uname=" + username +
                "&pwd=" + URLEncoder.encode(password, "utf8") + "&email=" + email;

        HttpCallResult calResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", param,HttpMethod.POST);
        transformsException(calResult);
        // The body must be a bare integer; anything else makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(calResult.result);
    }

    /**
     * 手机注册
     */
    public RegisterModel registerByPhone(String appId, String phpSessionId, String pass, String code) throws Exception {
        long time = System.currentTimeMillis();
        String pa = String.format(KEY, appId);
        String sign = Util.MD5Calc(pa + time);
        // The password is replaced by its encoded form before the body is built, which lets the
        // replace in the log call below match it and mask it as ***.
        pass = URLEncoder.encode(pass, "utf8");
        String param = "sign=" + sign + "&time=" + time + "&do=reg_phone&os=android&uuid=" + encryptUDID() + "&pwd=" + pass + "&code=" + code + "&phpsessid=" + phpSessionId +
                "&appid=" + appId;
        Log.i("xinxinregister","parameter = " + param.replace("&pwd=" + pass, "&pwd=***"));
        HttpCallResult calResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", param,HttpMethod.POST);
        transformsException(calResult);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), calResult.result);

    }
}
