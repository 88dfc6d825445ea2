// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) pay order parameters.
package com.caohua.mwsdk;

public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private int balance;
    private String extension;
    private int price;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String orderID;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    @Override
    public String toString() {
        return "PayParams{"
                + "productId=" + productId
                + ", productName=" + productName
                + ", buyNum=" + buyNum
                + ", balance=" + balance
                + ", extension=" + extension
                + ", price=" + price
                + ", ratio=" + ratio
                + ", serverId=" + serverId
                + ", roleId=" + roleId
                + ", roleLevel=" + roleLevel
                + ", orderID=" + orderID + "}";
    }
}
