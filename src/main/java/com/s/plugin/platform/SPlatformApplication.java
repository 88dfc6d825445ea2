package com.s.plugin.platform;

import android.app.Application;

/**
 * 渠道要求的Application，游戏的Application需要继承此类（验收模式会检查）
 */
public class SPlatformApplication extends Application {
}
