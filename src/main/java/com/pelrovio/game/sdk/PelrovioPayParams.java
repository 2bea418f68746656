/*
 * Mutable holder for one purchase order that the game fills in and passes to XxConnectSDK.sdkPay.
 * sdkPay gives it an SDK order id when orderID is null or empty, and keeps the same object so the
 * pay dialog can read it back through getPayParams. It then reports the order and hands the object
 * to the pay plugin; SimpleDefaultPay ignores the argument and opens the SDK pay dialog instead.
 */
package com.pelrovio.game.sdk;

/**
 * 支付参数
 */
public class PelrovioPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /** 金额（元） */
    private float price;
    /** 购买数量 */
    private int buyNum;
    /** 所需虚拟币数量 */
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Only a getter exists for this field in the class and nothing here assigns it, so every
     * instance reports 0. The vip field below likewise has only a getter and stays null.
     */
    private int roleLevel;
    private String vip;
    /** SDK 订单号 */
    private String orderID;
    /** 游戏方透传参数（游戏订单号） */
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * sdkPay calls this when the game left orderID null or empty, passing the current milliseconds
     * followed by a zero-padded four-digit random draw; for example, time 123 and draw 42 give
     * "1230042".
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
