package com.pelrovio.logreport;

import android.content.Context;
import android.os.Bundle;

import com.pelrovio.game.sdk.PelrovioPayParams;
import com.pelrovio.game.sdk.PelrovioUserExtraData;
import com.pelrovio.gamesdk.log.Log;
import com.pelrovio.gamesdk.net.http.Callback;
import com.pelrovio.gamesdk.net.http.PelrovioHttpUtils;
import com.pelrovio.gamesdk.net.model.BaseData;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.status.PelrovioBaseInfo;

/**
 * Base of the ad reporters. Each event first asks the server's report rule
 * (getReportServerUrl) whether this conversion goes to the ad SDK; only when it allows does the
 * matching *ToAd hook run. Registration and pay are also posted to the collect service
 * (getCollectServerUrl), and a pay or level-up passed on is logged at getReportSuccessUrl.
 * Nothing is sent until the reporter says isInit().
 */
public abstract class LogReportAdapter extends LogReportSDK {

    private static final String TAG = "[LOG-REPORT-TO-AD]";

    /**
     * Report rule types.
     */
    private static final int RULE_REGISTER = 1;
    private static final int RULE_LOGIN = 2;
    private static final int RULE_CREATE_ROLE = 3;
    private static final int RULE_LEVEL_UP = 4;
    private static final int RULE_PAY = 5;

    /**
     * Role data types (PelrovioUserExtraData.getDataType) that reach the ad SDK.
     */
    private static final int DATA_TYPE_CREATE_ROLE = 2;
    private static final int DATA_TYPE_LEVEL_UP = 4;

    public abstract boolean isInit();

    @Override
    public abstract void initLogReport(Context context, Bundle bundle);

    /*
     * The hooks that hand a conversion to the reporter's ad SDK. A reporter with no SDK of its own
     * only logs the conversion.
     */
    public void onCreateRoleToAd(PelrovioUserExtraData data) {
        logToAd("createrole");
    }

    public void onRoleLevelToAd(PelrovioUserExtraData data) {
        logToAd("rolelevel");
    }

    public void onRegisterReportToAd(LoginReturn mSession) {
        logToAd("regist");
    }

    public void onLoginReportToAd(LoginReturn mSession) {
        logToAd("login");
    }

    public void onPayReportToAd(PelrovioPayParams params, boolean isLocalExchange) {
        logToAd("pay");
    }

    private void logToAd(String event) {
        Log.i(TAG, getClass().getSimpleName() + " report " + event + " success");
    }

    public abstract String getCollectServerUrl();

    public abstract String getReportServerUrl();

    public abstract String getReportSuccessUrl();

    public void onOrderReport(PelrovioPayParams payParams) {
    }

    @Override
    public void onRegisterReport(final LoginReturn loginReturn) {
        if (!isInit()) {
            return;
        }
        if (loginReturn != null) {
            requestReportForServer(getReportServerUrl(), RULE_REGISTER, loginReturn.getUid(), new RCallBack() {
                public void onSuccess() {
                    onRegisterReportToAd(loginReturn);
                }
            });
            postServer(getCollectServerUrl(), "reg", "Register", loginReturn.getUname());
        }
    }

    /**
     * A first login (isNew == 1) is reported as a registration.
     */
    @Override
    public void onLoginReport(final LoginReturn loginReturn) {
        if (!isInit()) {
            return;
        }
        if (loginReturn != null) {
            if (loginReturn.getIsNew() == 1) {
                onRegisterReport(loginReturn);
            } else {
                requestReportForServer(getReportServerUrl(), RULE_LOGIN, loginReturn.getUid(), new RCallBack() {
                    public void onSuccess() {
                        onLoginReportToAd(loginReturn);
                    }
                });
            }
        }
    }

    /**
     * The "pay" post to the collect service names the logged-in user, so a session must be set.
     */
    @Override
    public void onPayReport(final PelrovioPayParams payParams, final boolean isLocalExchange) {
        if (!isInit()) {
            return;
        }
        if (payParams != null) {
            final String ext = "{\"money\":" + payParams.getPrice() + ",\"order_id\":\"" + payParams.getOrderID() + "\"}";
            requestReportForServer(getReportServerUrl(), RULE_PAY, ext, new RCallBack() {
                public void onSuccess() {
                    onPayReportToAd(payParams, isLocalExchange);
                    postAdSuccessToServer(getReportSuccessUrl(), ext);
                }
            });
            postServer(getCollectServerUrl(), "pay", payParams.getOrderID(), PelrovioBaseInfo.gSessionObj.getUname());
        }
    }

    /**
     * Role creation is asked for with the role name, a level-up with the role level; the other
     * data types are not passed on.
     */
    @Override
    public void onSubmitExtendDataReport(final PelrovioUserExtraData data) {
        if (!isInit()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (data.getDataType() == DATA_TYPE_CREATE_ROLE) {
            requestReportForServer(getReportServerUrl(), RULE_CREATE_ROLE, data.getRoleName(), new RCallBack() {
                public void onSuccess() {
                    onCreateRoleToAd(data);
                }
            });
        } else if (data.getDataType() == DATA_TYPE_LEVEL_UP) {
            final String ext = data.getRoleLevel() + "";
            requestReportForServer(getReportServerUrl(), RULE_LEVEL_UP, ext, new RCallBack() {
                public void onSuccess() {
                    onRoleLevelToAd(data);
                    postAdSuccessToServer(getReportSuccessUrl(), ext);
                }
            });
        }
    }

    /**
     * Asks the report rule at url whether a conversion of this type goes to the ad SDK. The
     * server allows it by answering ret 1; then callBack.onSuccess runs on the main thread. Any
     * other answer, or no answer, only logs.
     */
    public void requestReportForServer(String url, final int type, final String ext, final RCallBack callBack) {
        PelrovioHttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("type", type + "")
                .addParams("ext", ext)
                .addParams("appid", PelrovioBaseInfo.gAppId)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onNext(BaseData data) {
                        Log.i(TAG, "report rule " + type + ": 上报");
                        callBack.onSuccess();
                    }

                    @Override
                    protected void onError(int error_code, String message) {
                        Log.i(TAG, "report rule " + type + ": 不上报 " + error_code + " " + message);
                    }
                });
    }

    /**
     * Posts an event to the collect service; the answer is not read.
     */
    public void postServer(String url, String event, String data, String uname) {
        PelrovioHttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("event", event)
                .addParams("data", data)
                .addParams("uname", uname)
                .addParams("appid", PelrovioBaseInfo.gAppId)
                .build()
                .execute();
    }

    /**
     * Logs a conversion that was passed on to the ad SDK; the answer is not read.
     */
    public void postAdSuccessToServer(String url, String data) {
        PelrovioHttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("data", data)
                .addParams("appid", PelrovioBaseInfo.gAppId)
                .build()
                .execute();
    }
}
