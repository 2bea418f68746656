/*
 * One month's recharge history: the month, the total, and entries holding product name, date and
 * amount. Totals and amounts are strings, so summing or comparing them needs parsing first.
 */
package com.pelrovio.gamesdk.net.model;

import java.util.List;

/**
 * 充值记录
 */
public class PayRecordBean {
    /** 查询的月份，如 2024-5 */
    private String date;
    /** 累计充值金额 */
    private String allM;
    private List<DataBean> data;

    public static class DataBean {
        /** 商品名 */
        private String prdN;
        private String date;
        /** 金额（元，整数） */
        private String oiM;

        public String getPrdN() {
            return prdN;
        }

        public String getDate() {
            return date;
        }

        public String getOiM() {
            return oiM;
        }
    }

    public String getDate() {
        return date;
    }

    public String getAllM() {
        return allM;
    }

    public List<DataBean> getData() {
        return data;
    }
}
