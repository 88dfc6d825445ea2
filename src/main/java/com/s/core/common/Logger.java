/*
 * Thin wrappers over android.util.Log that put every SDK message under one tag, so filtering
 * logcat by that tag shows them all.
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK 日志
 */
public final class Logger {
    private static final String TAG = "SpadeSDK";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
