/*
 * Holds one callback code and its parameters until a listener is set.
 */
package com.s.core.model;

import java.util.Map;

/**
 * 未设置监听时缓存的一次回调
 */
public class CallbackData {
    public int code;
    public Map<String, String> params;

    public CallbackData(int code, Map<String, String> params) {
        this.code = code;
        this.params = params;
    }
}
