/*
 * Forwards each Activity lifecycle, result and permission callback unchanged to the PluginManager
 * singleton through static methods, so a host Activity can call them from its own overrides. The
 * class keeps no state, and each method is a single pass-through. The order and timing of the
 * events plugins see are exactly those of the host's calls, so a callback the host never forwards
 * never reaches them.
 */
package com.zaltevel.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.PluginManager;

/**
 * 将 Activity 生命周期回调分发给插件管理器
 * 
 * **/
public final class SPluginWrapper {

	public static final void onStart() {
		PluginManager.getInstance().onStart();

	}

	public static final void onPause() {
		PluginManager.getInstance().onPause();
	}

	public static final void onResume() {
		PluginManager.getInstance().onResume();

	}

	public static final void onStop() {
		PluginManager.getInstance().onStop();

	}

	public static final void onDestroy() {
		PluginManager.getInstance().onDestroy();

	}

	public static final void onRestart() {
		PluginManager.getInstance().onRestart();

	}

	public static final void onNewIntent(Intent intent) {
		PluginManager.getInstance().onNewIntent(intent);
	}

	public static final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	public static final void onConfigurationChanged(Configuration newConfig) {
		PluginManager.getInstance().onConfigurationChanged(newConfig);

	}

	public static final void onWindowFocusChanged(boolean hasFocus) {
		PluginManager.getInstance().onWindowFocusChanged(hasFocus);
	}

	public static final void onSaveInstanceState(Bundle outState) {
		PluginManager.getInstance().onSaveInstanceState(outState);
	}

	public static final void onBackPressed() {
		PluginManager.getInstance().onBackPressed();
	}

	public static final void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

}
