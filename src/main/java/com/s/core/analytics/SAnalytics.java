/*
 * Sends one analytics event as a POST and routes the result. A successful reply is parsed into an
 * AnalyticsResult and handed to the optional listener. A failed request is only logged and saved
 * in RequestCache, and the listener is not told. All state lives in local captures, so calls do
 * not depend on each other.
 */
package com.s.core.analytics;

import android.app.Activity;

import com.s.core.common.Logger;
import com.s.core.model.AnalyticsResult;
import com.s.core.request.HttpRequest;
import com.s.core.request.RequestCache;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;

import java.util.Map;

/**
 * 统计数据上报（init、role、gamelevelchange、rolenamechange）
 */
public final class SAnalytics {

    /**
     * Convenience form with no listener: the reply is still parsed but then dropped, and failures
     * are still cached.
     */
    public static void sendData(Activity activity, String api, Map<String, String> params) {
        sendData(activity, api, params, null);
    }

    /**
     * POST 到 api 对应的接口；应答交给 listener，网络失败时把请求存入 RequestCache，下次初始化时重发
     */
    public static void sendData(Activity activity, final String api, Map<String, String> params,
                                final SAnalyticsListener listener) {
        // 应答在主线程异步到达，此时 create 已返回
        final HttpRequest[] request = new HttpRequest[1];
        request[0] = RequestFactory.create(activity, 2, api, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Parsing happens even without a listener; a non-JSON body gives a result with
                // success false, not an exception.
                AnalyticsResult result = new AnalyticsResult(response);
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Logger.warn("统计请求" + api + "失败:" + statusCode + " " + message + "，已缓存待重发");
                // The exact request object is cached, so a later resend repeats the same api and
                // params.
                RequestCache.getInstance().saveRequest(request[0]);
            }
        });
    }
}
