/*
 * Wraps a list of saved LoginInfo entries under the data key.
 */
package com.pelrovio.gamesdk.net.model;

import java.util.List;

/**
 * 本设备登录过的账号，最早的在前
 */
public class GetUuidBean {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
