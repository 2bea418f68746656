/*
 * Update check reply reduced to one string field, key.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 检测更新返回
 */
public class PelrovioNewVersionInfo {
    private String key;

    public String getKey() {
        return key;
    }
}
