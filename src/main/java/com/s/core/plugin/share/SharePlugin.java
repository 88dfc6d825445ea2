/*
 * Base for share plugins; each doShare overload only logs until overridden.
 */
package com.s.core.plugin.share;

import com.s.core.common.Logger;
import com.s.core.plugin.Plugin;

import java.util.Arrays;
import java.util.Map;

/**
 * 分享插件基类
 */
public abstract class SharePlugin extends Plugin {

    public void doShare(Map<String, Object> content) {
        Logger.debug("doShare:" + content);
    }

    /**
     * Single-target form, where socialId picks the destination.
     */
    public void doShare(Map<String, Object> content, int socialId) {
        Logger.debug("doShare:" + content + " socialId:" + socialId);
    }

    public void doShare(Map<String, Object> content, int[] socialIds) {
        // Arrays.toString prints ids like [1, 2]; a null array prints "null".
        Logger.debug("doShare:" + content + " socialIds:" + Arrays.toString(socialIds));
    }

    public abstract String getShareSDKVersion();
}
