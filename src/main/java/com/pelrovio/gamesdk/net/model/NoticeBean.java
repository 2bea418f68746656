/*
 * Notice reply: data holds entries with one title string each, and DataBean is static, so it needs
 * no outer instance.
 */
package com.pelrovio.gamesdk.net.model;

import java.util.List;

/**
 * 支付页跑马灯公告
 */
public class NoticeBean {
    private List<DataBean> data;

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public List<DataBean> getData() {
        return data;
    }
}
