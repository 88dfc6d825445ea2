/*
 * Receives the parsed reply of a successful analytics POST; SAnalytics never calls it for network
 * failures.
 */
package com.s.core.analytics;

import com.s.core.model.AnalyticsResult;

/**
 * 统计请求应答监听
 */
public interface SAnalyticsListener {
    void onSuccess(AnalyticsResult result);
}
