/*
 * Factory for the plugin's ErrorResult values, each with a fixed code: 1 carries the caller's
 * message, 2 is login failure, 3 payment failure and 4 a parameter error.
 */
package com.s.plugin.platform.model;

import com.s.core.model.ErrorResult;

/**
 * 渠道插件的错误
 */
public final class PlatformErrors {

    private PlatformErrors() {
    }

    public static ErrorResult withMessage(String message) {
        return new ErrorResult(1, message);
    }

    public static ErrorResult loginFailure() {
        return new ErrorResult(2, "登录失败");
    }

    public static ErrorResult payFailure() {
        return new ErrorResult(3, "支付失败");
    }

    public static ErrorResult paramError(String message) {
        // The detail is appended with no separator, so "price" gives "参数错误price".
        return new ErrorResult(4, "参数错误" + message);
    }
}
