package com.s.core.plugin.platform;

/**
 * 平台模块标记接口，PluginRegistry 按它找到平台回调入口
 */
public interface SIPlatformFinal {
}
