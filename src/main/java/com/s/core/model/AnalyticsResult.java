/*
 * Parses a server reply into public fields; a missing code or unparsable text yields success
 * false.
 */
package com.s.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答 {"code":int,"msg":str,"data":{}}，code 为 0 表示成功
 */
public class AnalyticsResult {
    public boolean success;
    public int code;
    public String message;
    public JSONObject data;

    public AnalyticsResult(String response) {
        try {
            // A null reply becomes "", which JSONObject rejects, so it goes to the catch with a
            // null message.
            JSONObject json = new JSONObject(response != null ? response : "");
            // A reply without "code" gets -1 and so counts as failure.
            code = json.optInt("code", -1);
            message = json.optString("msg");
            data = json.optJSONObject("data");
            success = code == 0;
        } catch (JSONException e) {
            // 不是 JSON 的应答视为失败，文本即为消息
            code = -1;
            message = response;
            success = false;
        }
    }
}
