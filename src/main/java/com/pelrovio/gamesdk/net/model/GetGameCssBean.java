/*
 * An int flag for the login box plus a nested DataBean of string contact details and links.
 * DataBean is static, so reflection can build it through a no-argument constructor without an
 * outer instance.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 客服信息（PelrovioBaseInfo.gCustomer）；各项为空或 "0" 时不显示
 */
public class GetGameCssBean {
    /** 0 时登录框显示已保存的账号 */
    private int is_remember_account;
    private DataBean data;

    public static class DataBean {
        /** 客服 QQ */
        private String kfq;
        /** 客服电话 */
        private String kft;
        /**
         * Link fields are plain strings; nothing here checks their format.
         */
        private String kfq_url;
        private String pyq_url;
        private String contactURL;
        /** 小助手地址 */
        private String xzs;
        /** 公众号 */
        private String gzh_name;
        private String gzh_url;

        public String getKfq() {
            return kfq;
        }

        public String getKft() {
            return kft;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public String getContactURL() {
            return contactURL;
        }

        public String getXzs() {
            return xzs;
        }

        public String getGzh_name() {
            return gzh_name;
        }

        public String getGzh_url() {
            return gzh_url;
        }
    }

    public int getIs_remember_account() {
        return is_remember_account;
    }

    public DataBean getData() {
        return data;
    }
}
