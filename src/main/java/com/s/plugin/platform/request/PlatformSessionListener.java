/*
 * Callback contract used by LoginVerifyRequest and PayOrderRequest; each reply leads to one
 * success or failure call, and a successful login verification may be followed by onGameUpdate.
 */
package com.s.plugin.platform.request;

import com.s.core.model.ErrorResult;
import com.s.core.model.GameUpdateInfo;
import com.s.plugin.platform.model.CreatePayOrderResult;
import com.s.plugin.platform.model.LoginVerifyResult;

/**
 * 登录验证与创建订单请求的结果回调
 */
public interface PlatformSessionListener {

    void onLoginVerifySuccess(LoginVerifyResult verifyResult);

    void onLoginVerifyFailure(ErrorResult errorResult);

    /**
     * 登录验证返回了游戏更新信息
     */
    void onGameUpdate(GameUpdateInfo result);

    void onCreatePayOrderSuccess(CreatePayOrderResult orderResult);

    void onCreatePayOrderFailure(ErrorResult error);
}
