package com.s.plugin.platform.request;

/**
 * 渠道界面事件
 */
public interface PlatformInterface {

    /**
     * 激活被取消
     */
    void onActivateCanceled();
}
