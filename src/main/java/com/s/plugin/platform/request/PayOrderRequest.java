/*
 * Sends a create-order request as soon as it is constructed, through the same RequestFactory path
 * as login verification but with the "order" action. A successful reply becomes
 * onCreatePayOrderSuccess; an unsuccessful reply or a transport failure becomes
 * onCreatePayOrderFailure.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.model.AnalyticsResult;
import com.s.core.model.ErrorResult;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.plugin.platform.model.CreatePayOrderResult;

import java.util.Map;

/**
 * 创建支付订单请求，创建后立即发送
 */
public class PayOrderRequest {

    public PayOrderRequest(Activity activity, Map<String, String> params, final PlatformSessionListener listener) {
        RequestFactory.create(activity, 2, "order", params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                AnalyticsResult result = new AnalyticsResult(response);
                if (result.success) {
                    listener.onCreatePayOrderSuccess(new CreatePayOrderResult(result.data));
                } else {
                    listener.onCreatePayOrderFailure(new ErrorResult(result.code, result.message));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Transport failures carry the callback's status code rather than a server result
                // code.
                listener.onCreatePayOrderFailure(new ErrorResult(statusCode, message));
            }
        });
    }
}
