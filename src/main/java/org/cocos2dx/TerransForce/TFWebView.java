/*
 * Keeps the Activity in one static field; each setActivity call replaces the previous one.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;

/**
 * 游戏内网页的宿主：保存游戏 Activity。
 */
public class TFWebView {
    private static Activity mActivity = null;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }
}
