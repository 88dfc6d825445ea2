package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息，map的key为字段名
 */
public class PayInfo {

    public String orderId;
    public String productId;
    public String productName;
    public String productDesc;
    /**
     * 0普通 1月卡 2周卡 3季卡 4年卡 5无限卡 6其他(福利)
     */
    public int productType;
    public int price;
    public int count;
    public int exchangeRatio;
    public String coinName;
    public String currency;
    public String extInfo;

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int roleLevel;
    public int vipLevel;
    public float balance;
    public String guildName;

    public PayInfo(Map<String, String> data) {
        if (data == null) {
            data = new HashMap<String, String>();
        }
        orderId = data.get("orderId");
        productId = data.get("productId");
        productName = data.get("productName");
        productDesc = data.get("productDesc");
        productType = RoleInfo.toInt(data.get("productType"));
        price = RoleInfo.toInt(data.get("price"));
        count = RoleInfo.toInt(data.get("count"));
        exchangeRatio = RoleInfo.toInt(data.get("exchangeRatio"));
        coinName = data.get("coinName");
        currency = data.get("currency");
        extInfo = data.get("extInfo");
        roleId = data.get("roleId");
        roleName = data.get("roleName");
        serverId = data.get("serverId");
        serverName = data.get("serverName");
        roleLevel = RoleInfo.toInt(data.get("roleLevel"));
        vipLevel = RoleInfo.toInt(data.get("vipLevel"));
        balance = RoleInfo.toFloat(data.get("balance"));
        guildName = data.get("guildName");
    }
}
