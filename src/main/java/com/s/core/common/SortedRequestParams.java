/*
 * Collects request parameters in ascending key order and drops null values. toQueryString joins
 * them into the string used for the stoken signature, so the key order and missing values must
 * match what the server computes.
 */
package com.s.core.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按键名升序保存的请求参数，null 值不保存。toQueryString 供 stoken 签名使用。
 */
public class SortedRequestParams<T> {
    /**
     * TreeMap keeps keys in natural String order, so iteration is always ascending.
     */
    private final TreeMap<String, T> params = new TreeMap<String, T>();

    public SortedRequestParams() {
    }

    public SortedRequestParams(Map<String, T> map) {
        putAll(map);
    }

    public void put(String key, T value) {
        // A null value deletes any earlier value for the key, so put(k, null) acts as remove.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void putAll(Map<String, T> map) {
        if (map != null) {
            for (Map.Entry<String, T> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, T> toMap() {
        // A LinkedHashMap copy keeps the sorted order, and later changes to it do not touch these
        // params.
        return new LinkedHashMap<String, T>(params);
    }

    /**
     * k1=v1&k2=v2，键名升序，值不做 URL 编码
     */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, T> entry : params.entrySet()) {
            // The separator goes before every entry except the first, so no leading or trailing
            // '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: puts of b=2 then a=1 give "a=1&b=2"; an empty set gives "".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
