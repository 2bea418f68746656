package com.pelrovio.logreport;

/**
 * Called by LogReportAdapter.requestReportForServer when the server's report rule allows the
 * conversion to be passed on to the ad SDK.
 */
public interface RCallBack {
    void onSuccess();
}
