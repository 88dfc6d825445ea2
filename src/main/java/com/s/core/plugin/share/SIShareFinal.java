package com.s.core.plugin.share;

/**
 * 分享模块标记接口，PluginRegistry 按它找到分享回调入口
 */
public interface SIShareFinal {
}
