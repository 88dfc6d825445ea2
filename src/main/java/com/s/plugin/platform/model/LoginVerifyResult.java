/*
 * Maps the login verification data into user info and anti-addiction and real-name switches.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/**
 * 登录验证结果（服务器返回的data）
 */
public class LoginVerifyResult {

    public UserInfo user;

    /**
     * 是否节假日
     */
    public int holiday;

    public JSONObject extend;

    /**
     * 渠道防沉迷开关，1为开启
     */
    public int antiAddictionSwitch;

    /**
     * 防沉迷结果，0为未知
     */
    public int antiAddictionResult;

    /**
     * 是否使用S进行实名验证，1为开启
     */
    public int realNameSwitch;

    public LoginVerifyResult(JSONObject data) {
        // UserInfo is built from the whole data object, not from a nested key.
        this.user = new UserInfo(data);
        this.holiday = data.optInt("holiday");
        this.extend = data.optJSONObject("extend");
        // optInt gives 0 when a key is missing, so each switch reads as off and the result as
        // unknown.
        this.antiAddictionSwitch = data.optInt("anti_addiction_switch");
        this.antiAddictionResult = data.optInt("anti_addiction_result");
        this.realNameSwitch = data.optInt("real_name_switch");
    }
}
