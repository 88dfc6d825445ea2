/*
 * Error code and message pair that converts to a string map for callbacks.
 */
package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与错误信息
 */
public class ErrorResult {
    public int code;
    public String message;

    /**
     * Protected no-arg constructor lets subclasses fill code and message themselves.
     */
    protected ErrorResult() {
    }

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Code is stored as its decimal text, e.g. -1 becomes "-1".
        map.put("code", code + "");
        map.put("message", message);
        return map;
    }
}
