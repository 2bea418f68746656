package com.pelrovio.logreport;

import com.pelrovio.gamesdk.net.service.BaseService;

/**
 * Addresses of the SDK's own log service.
 */
public class LogService {
    /**
     * 闪退日志上报 (type=3, appid, error_time, msg)
     */
    public static final String SDK_ERRORLOG_URL = BaseService.DOMAIN + "/mpsw/errorlog.php";
}
