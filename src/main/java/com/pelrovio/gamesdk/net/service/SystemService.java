/*
 * Builds signed form-encoded requests for an account server and a log endpoint, and parses JSON
 * replies into model objects. Most account calls follow one pattern: hash a secret, the app id and
 * a suffix plus the current millisecond time, send that sign with the time and a do action, pass
 * the reply to transformsException, then read its result text. One lazily created instance is
 * reached through getInstance. Log reports read globals from PelrovioBaseInfo, so gContext must be
 * set first. The Thread variants return at once, while the others block until the request
 * finishes.
 */
package com.pelrovio.gamesdk.net.service;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelrovio.gamesdk.base.CommonFunctionUtils;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.gamesdk.net.model.BBSUrl;
import com.pelrovio.gamesdk.net.model.PelrovioNewVersionInfo;
import com.pelrovio.gamesdk.net.model.FastRegResult;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.model.PrivateKeyResult;
import com.pelrovio.gamesdk.net.net.HttpCallResult;
import com.pelrovio.gamesdk.net.net.HttpUtility;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;
import com.pelrovio.gamesdk.statistics.util.Util;
import com.pelrovio.gamesdk.net.utilss.json.JsonUtility;
import com.pelrovio.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

/**
 * 系统Service
 */
public class SystemService extends BaseService {

    /**
     * Tag passed to every Log.i call in this class.
     */
    private static final String TAG = "pelrovio";

    /**
     * Appended to the IMEI before hashing to form the device-report sign in uploadBaseInfo.
     */
    private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";
    /**
     * Shared instance, null until getInstance is first called.
     */
    private static SystemService mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SystemService getInstance() {
        if (mInstance == null) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    /**
     * 检测更新
     *
     * @param appId
     * @param version
     * @param agent_id
     * @return PelrovioNewVersionInfo
     * @throws Exception
     */
    public PelrovioNewVersionInfo checkAppUpdate(String appId, String version, String agent_id) throws Exception {
        String resultData = null;
        String api_secrect = "API_SECRET_PLACEHOLDER";
        // The same millisecond value is hashed into the sign and sent as time, so the two always
        // match.
        long nowTime = System.currentTimeMillis();
        // The hashed text is the secret, the app id and the suffix joined by '#', with the
        // timestamp appended directly; for app id 42 it reads secret#42#suffix followed by the
        // digits of nowTime.
        String sign = Util.MD5Calc(String.format("%s#%s#%s", api_secrect, appId, "API_SECRET_SUFFIX_PLACEHOLDER") + nowTime);
        String paramData = "sign=" + sign + "&time=" + nowTime + "&do=update&appid=" + appId + "&version=" + version + "&agent_id=" + agent_id;
        // POSTs to BASE_ACCOUNT_URL, where do=update selects the action and version and agent_id
        // are sent alongside it.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", paramData, HttpUtility.HttpMethod.POST);
        // 异常处理
        transformsException(httpResult);
        // The result is read only after transformsException has processed the reply.
        resultData = httpResult.result;
        PelrovioNewVersionInfo pelrovioNewVersionInfo = JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(PelrovioNewVersionInfo.class), resultData);
        // A key in the update reply is passed to the shared application context for later
        // private-key use; a null or empty key skips that call.
        String key = pelrovioNewVersionInfo.getKey();
        if (!TextUtils.isEmpty(key)) {
            PelrovioApplicationContext.shareContext().constructPrivateKey(key);
        }
        return pelrovioNewVersionInfo;
    }

    /**
     * 获取秘钥
     *
     * @param appId
     * @return 秘钥
     * @throws Exception
     */
    public String getPrivateKey(String appId) throws Exception {
        String api_secrect = "API_SECRET_PLACEHOLDER";
        long nowTime = System.currentTimeMillis();
        String sign = Util.MD5Calc(String.format("%s#%s#%s", api_secrect, appId, "API_SECRET_SUFFIX_PLACEHOLDER") + nowTime);
        // Uses do=getprivkey and marks the platform as android; unlike checkAppUpdate, it sends no
        // version.
        String paramData = "sign=" + sign + "&time=" + nowTime + "&do=getprivkey&os=android&appid=" + appId;
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", paramData, HttpUtility.HttpMethod.POST);
        Log.i(TAG, "getPrivateKey : response received");
        // 异常处理
        transformsException(httpResult);
        String resultData = httpResult.result;
        PrivateKeyResult privateKeyResult = JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(PrivateKeyResult.class), resultData);
        // Only the pri_k2 field of the parsed reply is returned, and this method does not store
        // it.
        return privateKeyResult.getPri_k2();
    }

    /**
     * 获取随机帐号
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public FastRegResult getRandomAccount(HashMap<String, String> paramMap) throws Exception {
        String api_secrect = "API_SECRET_PLACEHOLDER";
        long nowTime = System.currentTimeMillis();
        // A missing appid entry yields null, which String.format writes as the text null.
        String sign = Util.MD5Calc(String.format("%s#%s#%s", api_secrect, paramMap.get("appid"), "API_SECRET_SUFFIX_PLACEHOLDER") + nowTime);
        // Map values are concatenated as they are, without URL encoding, and reg_type is always 1.
        String paramData = "sign=" + sign + "&time=" + nowTime + "&do=fastreg&os=android&agent_id=" + paramMap.get("agent_id") + "&placeid=" + paramMap.get("placeid")
                + "&cplaceid=" + paramMap.get("cplaceid") + "&adid=" + paramMap.get("adid") + "&appid=" + paramMap.get("appid") + "&server_id=" + paramMap.get("server_id")
                + "&reg_type=1";
        Log.i(TAG, "getRandomAccount.parameter : " + paramData);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", paramData, HttpUtility.HttpMethod.POST);
        // 异常处理
        transformsException(httpResult);
        String resultData = httpResult.result;
        Log.i(TAG, "result.result : " + resultData);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), resultData);
    }

    /**
     * 基础信息上报
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    public int uploadBaseInfo(HashMap<String, String> paramMap, String phpSessionId) throws Exception {
        // No timestamp is hashed here, so the sign is the same for every report that carries the
        // same IMEI.
        String sign = Util.MD5Calc(paramMap.get("imei") + UPLOAD_KEY);
        // uuid comes from the inherited encryptUDID and phpsessid from the caller, and no value is
        // URL-encoded.
        String paramData = "do=device&sign=" + sign + "&IMEI=" + paramMap.get("imei")
                + "&agent_id=" + paramMap.get("agent_id") + "&networkType=" + paramMap.get("networkType")
                + "&cpuHz=" + paramMap.get("cpuHz") + "&cpuCores=" + paramMap.get("cpuCores")
                + "&totalMemory=" + paramMap.get("totalMemory") + "&ipAdress=" + paramMap.get("ipAdress")
                + "&androidVersion=" + paramMap.get("androidVersion") + "&placeid=" + paramMap.get("placeid")
                + "&cplaceid=" + paramMap.get("cplaceid") + "&adid=" + paramMap.get("adid")
                + "&uuid=" + encryptUDID() + "&phpsessid=" + phpSessionId;
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", paramData, HttpUtility.HttpMethod.POST);
        // 异常处理
        transformsException(httpResult);
        String resultData = httpResult.result;
        // The reply must be plain decimal digits; any other text makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(resultData);
    }

    /***
     * 获取板块信息
     *
     * @param appId
     * @return
     * @throws Exception
     */
    public BBSUrl getBBSUrl(String appId) throws Exception {
        // Parameters go in the query string and the body is null because this request is a GET.
        String paramData = "do=bbsUrl&appid=" + appId;
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL + "?" + paramData, "utf8", null, HttpUtility.HttpMethod.GET);
        // 异常处理
        transformsException(httpResult);
        String resultData = httpResult.result;
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(BBSUrl.class), resultData);
    }

    /**
     * 掌盟上报
     *
     * @param agentId
     * @param siteId
     * @param gameId
     */
    public void zhtUpdate(final String agentId, final String siteId, final String gameId) {
        // Runs on a new thread, so the caller never waits, and the reply and any failure never
        // reach the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only agentId, siteId and gameId vary; every other field is fixed text.
                String paramData = "ref=deeplink&referer=&uid=" + agentId + "&gid=" + gameId + "&aid=&sid=" + siteId + "&rand=1&type=1&step=6&cplaceid=0";
                Log.i(TAG, "zht parameter : " + paramData);
                callHttpRequestAndResponse("http://stats.example/index.html?" + paramData, "utf8", "", HttpUtility.HttpMethod.GET);
            }
        }).start();

    }

    /**
     * 获取短信发送结果
     *
     * @return
     * @throws Exception
     */
    public LoginReturn getSendMsgResult() throws Exception {
        // Sends an empty POST body.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_ACCOUNT_URL, "utf8", "", HttpUtility.HttpMethod.POST);
        // 异常处理
        transformsException(httpResult);
        String result = httpResult.result;
        // A null result sends the same request again, recursively, until a non-null body comes
        // back.
        if (result == null) {
            return getSendMsgResult();
        }
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result);
    }

    /**
     * 新上报接口
     *
     * @param className
     * @param upString
     */
    public void upInfoToServerThread(final String className, final String upString) {
        // The parameters are built on the calling thread before the worker starts, so the globals
        // are read at call time.
        final String parameter = getLogParamters(className, upString);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is discarded.
                callHttpRequestAndResponse(LOG_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    /**
     * 上报错误日志
     * <p/>
     * className 发生错误的类
     *
     * @param className
     * @param errString
     */
    public void upErrorToServerThread(final String className, String errString) {
        // Built before the thread starts, just as in upInfoToServerThread.
        final String parameter = getLogParamters(className, errString);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callHttpRequestAndResponse(LOG_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    /**
     * 新上报接口
     *
     * @param className
     * @param upString
     */
    public void upInfoToServer(String className, String upString) {
        // Blocks the caller until the log POST completes; the reply is ignored.
        String parameter = getLogParamters(className, upString);
        callHttpRequestAndResponse(LOG_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
    }

    /**
     * 上报错误日志
     * <p/>
     * className 发生错误的类
     *
     * @param className
     * @param errString
     */
    public void upErrorToServer(String className, String errString) {
        // Follows the same blocking path as upInfoToServer, with the error text as the log body.
        String parameter = getLogParamters(className, errString);
        callHttpRequestAndResponse(LOG_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
    }

    /**
     * Builds the LOG_URL form body; gContext must be non-null, or the getPackageName call fails.
     */
    private String getLogParamters(String className, String upString) {
        while (true) {
            // Commas become hyphens, so "a,b,c" turns into "a-b-c".
            upString = upString.replace(",", "-");
            if (!upString.contains(",")) break;
        }
        // time is in whole seconds (milliseconds divided by 1000), unlike the account calls; only
        // the log text, brand and model are URL-encoded.
        return "time=" + System.currentTimeMillis() / 1000 + "&log=" + Uri.encode(upString) + "&loglevel=info"
                + "&packagename=" + PelrovioBaseInfo.gContext.getPackageName() + "&appid=" + PelrovioBaseInfo.gAppId + "&versionname="
                + CommonFunctionUtils.getVersion(PelrovioBaseInfo.gContext) + "&versioncode=" + CommonFunctionUtils.getVersionCode(PelrovioBaseInfo.gContext) + "&class=" + className
                + "&placeid=" + CommonFunctionUtils.getSiteId(PelrovioBaseInfo.gContext) + "&agentid=" + CommonFunctionUtils.getAgentId(PelrovioBaseInfo.gContext) + "&mtype=" + PelrovioBaseInfo.gChannelId
                + "&androidversion=" + Build.VERSION.RELEASE + "&phonebrand=" + Uri.encode(Build.BRAND) + "&phonemodel=" + Uri.encode(Build.MODEL);
    }
}
