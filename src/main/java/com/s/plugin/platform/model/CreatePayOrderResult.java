/*
 * Reads the order id and notice fields from the data of a create-order reply.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/**
 * 创建支付订单结果
 */
public class CreatePayOrderResult {

    public String orderId;

    /**
     * 为true时显示公告，不进行支付
     */
    public boolean showNotice;

    public String notice;

    public CreatePayOrderResult(JSONObject data) {
        this.orderId = data.optString("order_id");
        // Both encodings work: 1 is caught by optInt, true by optBoolean, and a missing key gives
        // false.
        this.showNotice = data.optInt("show_notice") == 1 || data.optBoolean("show_notice");
        this.notice = data.optString("notice");
    }
}
