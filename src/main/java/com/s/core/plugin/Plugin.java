/*
 * Base for plugins that PluginManager creates by class name. init stores the Activity and each
 * lifecycle hook does nothing until a subclass overrides it.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 插件基类。生命周期方法由 PluginManager 转发，默认什么也不做，子类按需重写。
 */
public abstract class Plugin {

    /**
     * Null until init runs.
     */
    private Activity activity;

    /**
     * A subclass that overrides init without calling super leaves getActivity returning null.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Called by PluginManager.release; default does nothing.
     */
    protected void release() {
    }

    protected void onStart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onRestart() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onBackPressed() {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
