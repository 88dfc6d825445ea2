// Stand-in for the notch-screen helper library com.smarx.notchlib (not served): reads the window's
// DisplayCutout (Android 9+).
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /** 允许内容延伸到刘海区域（短边） */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /** 窗口挂上后读取 DisplayCutout 并回调 */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                WindowInsets insets = decorView.getRootWindowInsets();
                // Below Android 9, or with no insets or cutout, this reports hasNotch false and
                // notchRects null; the library also asks device makers' own notch APIs on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        info.notchRects = cutout.getBoundingRects();
                        info.hasNotch = !info.notchRects.isEmpty();
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
