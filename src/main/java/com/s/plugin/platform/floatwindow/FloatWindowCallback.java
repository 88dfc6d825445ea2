package com.s.plugin.platform.floatwindow;

/**
 * 悬浮窗事件回调
 */
public interface FloatWindowCallback {

    /**
     * 悬浮窗中点击了切换账号
     */
    void onSwitchAccount();
}
