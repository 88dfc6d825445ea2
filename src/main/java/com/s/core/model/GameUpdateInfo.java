/*
 * Copies every top-level key of a JSON object into a string map and hands out copies.
 */
package com.s.core.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录应答中的游戏更新信息
 */
public class GameUpdateInfo {
    private final Map<String, String> values = new HashMap<String, String>();

    public GameUpdateInfo(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers and booleans into text, and nested objects or arrays into
            // their JSON text.
            values.put(key, json.optString(key));
        }
    }

    public Map<String, String> toMap() {
        // A copy, so callers cannot change the stored values.
        return new HashMap<String, String>(values);
    }
}
