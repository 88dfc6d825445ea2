/*
 * Holds the two ids read from a login-verification JSON object and turns them back into a string
 * map keyed "uid" and "puid".
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录验证后的用户信息
 */
public class UserInfo {

    /**
     * SDK用户ID
     */
    public String uid;

    /**
     * 渠道用户ID
     */
    public String platformUid;

    public UserInfo(JSONObject data) {
        this.uid = data.optString("uid");
        this.platformUid = data.optString("puid");
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        // The keys match the JSON names the constructor reads, so the map round-trips.
        map.put("uid", uid);
        map.put("puid", platformUid);
        return map;
    }
}
