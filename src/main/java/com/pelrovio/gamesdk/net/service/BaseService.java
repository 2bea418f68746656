/*
 * Holds the endpoint addresses, the request signing key template and the shared helpers that the
 * account and payment services inherit on top of the HTTP utility. The static initializer picks
 * the base domain from URL_TYPE. The endpoint constants built from DOMAIN are declared after it,
 * so they take whichever domain it chose. Subclasses call transformsException to turn non-200
 * replies into exceptions, and call encryptUDID to produce the encrypted device id sent as the
 * uuid parameter.
 */
package com.pelrovio.gamesdk.net.service;

import com.pelrovio.gamesdk.net.context.PelrovioApplicationContext;
import com.pelrovio.gamesdk.net.exception.NetworkException;
import com.pelrovio.gamesdk.net.exception.TimeoutException;
import com.pelrovio.gamesdk.net.net.HttpCallResult;
import com.pelrovio.gamesdk.net.net.HttpUtility;
import com.pelrovio.gamesdk.net.utilss.Base64;
import com.pelrovio.gamesdk.net.utilss.RuntimeContext;
import com.pelrovio.gamesdk.net.utilss.StringHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
    public static String DOMAIN = "https://face.gamevendor.example";

    /**
     * Subclasses fill the %s with an app id through String.format, then MD5 the result with a
     * timestamp appended to make the sign parameter.
     */
    public static final String KEY = "YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX";

    //1 公网  2 研发  3 本地
    public static int URL_TYPE = 1;

    public static Map<String, String> doMainMap = new HashMap<String, String>();

    static {

        // Static initializers run in textual order, so this block must stay above the URL
        // constants; moved below them, those constants would keep the public domain whatever
        // URL_TYPE says. Any URL_TYPE other than 2 or 3 keeps the public domain.
        if (URL_TYPE == 2) {
            DOMAIN = "http://test.face.gamevendor.example";
        } else if (URL_TYPE == 3) {
            DOMAIN = "http://local.sdkapi.devvendor.example:8080";
        }

        doMainMap.put("pelrovio", "gamevendor.example");
        doMainMap.put("hnjinhuan", "partnervendor.example");
    }

    /**
     * 用户账号相关操作接口
     */
    public static final String BASE_ACCOUNT_URL = DOMAIN + "/mpsw/index.php";

    /**
     * 统计操作接口
     */
    protected static final String LOG_URL = DOMAIN + "/mpsw/log.php";
    /**
     * 登录及支付平台标识获取
     */
    public static final String Login_Pay_Type =  DOMAIN + "/mpsw/lyZt.php";
    /**
     * 支付接口地址
     */
    public static final String BASE_PAY_URL = DOMAIN + "/mpsw/pm.php";
    /**
     * 支付类型获取
     */
    public static final String GET_PAY_TYPE = DOMAIN + "/mpsw/p_change.php";
    /**
     * 数据接口（礼包、充值记录）
     */
    public static final String DATAS_URL = DOMAIN + "/mpsw/datas.php";


    public static final String RED_BAG_URL = "https://h5.gamevendor.example/redpack888/index.html";

    /**
     * 用户协议
     */
    public static final String USER_AGREEMENTURL = "https://image.gamevendor.example/html/user_agreement.html";

    /**
     * 上传设备号
     */
    public static final String DEVICE_REPORT_COMMIT = "https://poster.gamevendor.example/face/tj.php";

    /**
     * 上传游戏角色信息
     */
    public static final String SUBMIT_GAME_ROLEINFO = "https://poster.gamevendor.example/face/andUserInfo.php";

    /**
     * Returns quietly on HTTP 200. A 408 becomes TimeoutException, and any other status becomes a
     * NetworkException carrying the status and raw body, so callers parse the body only after this
     * returns.
     */
    protected void transformsException(HttpCallResult result) throws Exception {
        if (result.state != HttpURLConnection.HTTP_OK) {
            if (result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                throw new TimeoutException();
            throw new NetworkException("服务器异常::" + result.state + "|result:" + result.result);
        }
    }

    /**
     * 使用私钥对UDID进行RSA加密，返回Base64编码结果
     */
    public static String encryptUDID() throws Exception {
        if (PelrovioApplicationContext.shareContext().privateKey == null)
            throw new IllegalArgumentException("私钥不能为空");
        if (StringHelper.isBlank(PelrovioApplicationContext.shareContext().UDID))
            throw new IllegalArgumentException("UDID不能为空");
        // Both checks above must come first, because the cipher needs the key from the shared
        // context and the UDID is read from that same context. The UDID is turned into bytes with
        // the platform default charset, RSA encrypted, then Base64 encoded so it can travel as
        // text in the form body.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, PelrovioApplicationContext.shareContext().privateKey);
        byte[] encryptedBytes = cipher.doFinal(PelrovioApplicationContext.shareContext().UDID.getBytes());
        RuntimeContext.writeDebugMsg("XinxinSDK", new String(encryptedBytes));
        String encrypted = Base64.encode(encryptedBytes);
        RuntimeContext.writeDebugMsg("XinxinSDK", "encrypted:" + encrypted);
        return encrypted;
    }


}
