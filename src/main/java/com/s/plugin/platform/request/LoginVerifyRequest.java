/*
 * Sends a login verification request as soon as it is constructed and reports the outcome through
 * a PlatformSessionListener. Transport failures and replies marked unsuccessful both become
 * onLoginVerifyFailure with an ErrorResult. A successful reply yields onLoginVerifySuccess,
 * followed by onGameUpdate when the reply data holds an update object.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.model.AnalyticsResult;
import com.s.core.model.ErrorResult;
import com.s.core.model.GameUpdateInfo;
import com.s.core.request.RequestCallback;
import com.s.core.request.RequestFactory;
import com.s.plugin.platform.model.LoginVerifyResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录验证请求，创建后立即发送
 */
public class LoginVerifyRequest {

    public LoginVerifyRequest(Activity activity, Map<String, String> params, final PlatformSessionListener listener) {
        RequestFactory.create(activity, 2, "login", params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                AnalyticsResult result = new AnalyticsResult(response);
                // A reply that arrives but is flagged unsuccessful passes on the server's own code
                // and message.
                if (!result.success) {
                    listener.onLoginVerifyFailure(new ErrorResult(result.code, result.message));
                    return;
                }
                listener.onLoginVerifySuccess(new LoginVerifyResult(result.data));
                // 服务器返回了更新信息
                JSONObject update = result.data.optJSONObject("update");
                if (update != null) {
                    listener.onGameUpdate(new GameUpdateInfo(update));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Here the code is the callback's status code, so failure codes can come from two
                // different sources.
                listener.onLoginVerifyFailure(new ErrorResult(statusCode, message));
            }
        });
    }
}
