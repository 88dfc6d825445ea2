/*
 * Adds order and product fields to the role info read from the same map.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息（含支付时的角色信息），map的key为字段名
 */
public class PayInfo extends RoleInfo {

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

    public PayInfo(Map<String, String> data) {
        // The superclass gets the map as passed, before the null replacement below.
        super(data);
        if (data == null) {
            // An empty map lets the lookups below run, so a null map leaves every String field
            // null.
            data = new HashMap<String, String>();
        }
        orderId = data.get("orderId");
        productId = data.get("productId");
        productName = data.get("productName");
        productDesc = data.get("productDesc");
        // Numeric fields arrive as strings and go through toInt.
        productType = toInt(data.get("productType"));
        price = toInt(data.get("price"));
        count = toInt(data.get("count"));
        exchangeRatio = toInt(data.get("exchangeRatio"));
        coinName = data.get("coinName");
        currency = data.get("currency");
        extInfo = data.get("extInfo");
    }
}
