/*
 * Creates plugins by reflection from a fixed table of class names and forwards initialization and
 * Activity lifecycle events to them. prepare must run before init, since init only creates plugins
 * listed in classNames. A class missing from the build is logged and skipped, so later calls just
 * see fewer plugins. Both maps keep insertion order, so tag 0 is handled before tag 1 in every
 * call.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件管理：prepare 记下插件类名（标识 0 为平台插件，1 为分享插件），init 时按类名创建尚未创建的插件
 * （所以 init 前设置的调试模式能被插件读到），再把初始化与生命周期分发给每个插件
 */
public final class PluginManager {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static PluginManager instance = null;

    /**
     * Tag to class name; insertion order sets the order plugins are created in.
     */
    private final Map<Integer, String> classNames = new LinkedHashMap<Integer, String>();

    /**
     * Holds only plugins whose class was found and built, so a missing module leaves no entry and
     * getPlugin(tag) returns null.
     */
    private final Map<Integer, Plugin> plugins = new LinkedHashMap<Integer, Plugin>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * 按标识记下插件类名，插件在 init 时才创建
     */
    public void prepare() {
        // Calling prepare again just overwrites the same two entries.
        classNames.put(0, "com.s.plugin.platform.SPlatformWrapper");
        classNames.put(1, "com.s.plugin.share.SShareWrapper");
    }

    private void create(int tag, String className) {
        try {
            // Uses the public no-arg constructor; a class that is not a Plugin fails the cast with
            // ClassCastException.
            plugins.put(tag, (Plugin) Class.forName(className).newInstance());
        } catch (ClassNotFoundException e) {
            // A missing class is only logged, so the SDK runs without that module.
            Logger.warn("未找到插件" + className);
        } catch (InstantiationException e) {
            // Class found but not instantiable is treated as fatal and rethrown unchecked.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 先创建尚未创建的插件（缺少的插件跳过），再按标识顺序初始化每个插件
     */
    public void init(Activity activity) {
        for (Map.Entry<Integer, String> entry : classNames.entrySet()) {
            // Already-created plugins are kept, so a second init reuses them and only calls init
            // again with the new Activity.
            if (!plugins.containsKey(entry.getKey())) {
                create(entry.getKey(), entry.getValue());
            }
        }
        for (Plugin plugin : plugins.values()) {
            plugin.init(activity);
        }
    }

    /**
     * Plugins stay in the map after release, so later lifecycle calls still reach them.
     */
    public void release() {
        for (Plugin plugin : plugins.values()) {
            plugin.release();
        }
    }

    public Plugin getPlugin(int tag) {
        return plugins.get(tag);
    }

    /**
     * 第一个属于该类型的插件，没有时为 null
     */
    public <T> T getPlugin(Class<T> clazz) {
        for (Plugin plugin : plugins.values()) {
            if (clazz.isInstance(plugin)) {
                return clazz.cast(plugin);
            }
        }
        return null;
    }

    /**
     * Each forwarder below calls every created plugin in tag order; before init the map is empty
     * and nothing is called.
     */
    public void onStart() {
        for (Plugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    public void onPause() {
        for (Plugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (Plugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    public void onStop() {
        for (Plugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void onRestart() {
        for (Plugin plugin : plugins.values()) {
            plugin.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (Plugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Plugin plugin : plugins.values()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (Plugin plugin : plugins.values()) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (Plugin plugin : plugins.values()) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onBackPressed() {
        for (Plugin plugin : plugins.values()) {
            plugin.onBackPressed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Plugin plugin : plugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
