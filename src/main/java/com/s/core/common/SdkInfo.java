/*
 * Fixed SDK version string and platform name for request parameters.
 */
package com.s.core.common;

/**
 * SDK 版本信息
 */
public final class SdkInfo {
    private static final String SDK_VERSION = "1.0.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getOsPlatform() {
        return "android";
    }
}
