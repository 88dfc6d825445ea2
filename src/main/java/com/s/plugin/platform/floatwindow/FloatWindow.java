/*
 * Adds one "switch account" button on top of each Activity it is shown on. All buttons share a
 * single callback and one hidden flag. show sets the callback and adds a button only to new
 * Activities, and setHidden updates every button and any created later.
 */
package com.s.plugin.platform.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 悬浮在Activity之上的小按钮，每个Activity只有一个，点击后切换账号
 */
public final class FloatWindow {

    private static FloatWindow instance;

    /**
     * Weak keys let a destroyed Activity and its button be collected without an explicit remove.
     */
    private final Map<Activity, Button> buttons = new WeakHashMap<Activity, Button>();
    /**
     * One callback for all buttons; the latest show call replaces it.
     */
    private FloatWindowCallback callback;
    /**
     * Remembered so a button created after setHidden(true) starts hidden.
     */
    private boolean hidden;

    private FloatWindow() {
    }

    public static FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    /**
     * 显示悬浮窗；该Activity已有悬浮窗时只更新回调
     */
    public void show(Activity activity, FloatWindowCallback callback) {
        this.callback = callback;
        // A repeated show on the same Activity only swaps the callback above.
        if (buttons.containsKey(activity)) {
            return;
        }
        Button button = new Button(activity);
        button.setText("切换账号");
        button.setVisibility(hidden ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a click uses the most recent callback.
                if (FloatWindow.this.callback != null) {
                    FloatWindow.this.callback.onSwitchAccount();
                }
            }
        });
        // Placed at the top-left over the existing content with its natural size.
        activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        buttons.put(activity, button);
    }

    /**
     * 隐藏或显示所有悬浮窗
     */
    public void setHidden(boolean hidden) {
        // Stored first so that later show calls pick up the new state.
        this.hidden = hidden;
        for (Button button : buttons.values()) {
            button.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
