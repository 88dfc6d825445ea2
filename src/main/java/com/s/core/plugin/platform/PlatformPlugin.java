/*
 * Base for platform plugins. The account, payment and role methods only log their call and
 * arguments until a channel plugin overrides them. The abstract getters must be supplied by each
 * implementation.
 */
package com.s.core.plugin.platform;

import com.s.core.common.Logger;
import com.s.core.plugin.Plugin;

import java.util.Map;

/**
 * 平台插件基类。具体实现的方法只记录日志，由渠道插件重写。
 */
public abstract class PlatformPlugin extends Plugin {

    /**
     * Default only logs; no login result is produced.
     */
    public void doLogin() {
        Logger.debug("doLogin");
    }

    public void doAccountSwitch() {
        Logger.debug("doAccountSwitch");
    }

    public void onRoleLevelUpgrade(int level) {
        Logger.debug("onRoleLevelUpgrade:" + level);
    }

    public void onRoleNameUpdate(String name) {
        Logger.debug("onRoleNameUpdate:" + name);
    }

    public void doPay(Map<String, String> data) {
        Logger.debug("doPay:" + data);
    }

    public void doExit() {
        Logger.debug("doExit");
    }

    public void doAntiAddictionQuery() {
        Logger.debug("doAntiAddictionQuery");
    }

    public void doEnterPlatform() {
        Logger.debug("doEnterPlatform");
    }

    public void setRoleInfo(Map<String, String> data) {
        Logger.debug("setRoleInfo:" + data);
    }

    public void setHoverButtonLocation(int location) {
        Logger.debug("setHoverButtonLocation:" + location);
    }

    /**
     * Boxed Boolean, so a null argument is logged as "null" without an exception.
     */
    public void setHoverButtonHidden(Boolean isHidden) {
        Logger.debug("setHoverButtonHidden:" + isHidden);
    }

    /**
     * Abstract, so every concrete platform plugin has to supply user data, version, user-center
     * flag and key.
     */
    public abstract Map<String, String> getUser();

    public abstract String getPlatformSDKVersion();

    public abstract boolean hasPlatformUserCenter();

    public abstract String getPlatformKey();

    /**
     * 每个 SDK 请求附加的渠道参数，可为 null
     */
    public abstract Map<String, String> getCustomRequestParams();
}
