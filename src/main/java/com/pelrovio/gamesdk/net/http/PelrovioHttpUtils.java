/*
 * Lazily created singleton whose methods each return a fresh PostFormBuilder, either with no
 * address or preset to one of the three BaseService URLs. Builders share no state, so separate
 * requests cannot mix their parameters.
 */
package com.pelrovio.gamesdk.net.http;

import com.pelrovio.gamesdk.net.service.BaseService;

/**
 * 表单 POST 请求入口，每次调用 post*() 返回一个新的 PostFormBuilder
 */
public class PelrovioHttpUtils {

    private static PelrovioHttpUtils mInstance;

    public static synchronized PelrovioHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PelrovioHttpUtils();
        }
        return mInstance;
    }

    /**
     * 未设置地址，需再调用 url()
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 账号接口 BaseService.BASE_ACCOUNT_URL
     */
    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder().url(BaseService.BASE_ACCOUNT_URL);
    }

    /**
     * 支付接口 BaseService.BASE_PAY_URL
     */
    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder().url(BaseService.BASE_PAY_URL);
    }

    /**
     * 数据接口 BaseService.DATAS_URL（礼包、充值记录）
     */
    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder().url(BaseService.DATAS_URL);
    }
}
