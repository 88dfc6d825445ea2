/*
 * Game-facing facade over the platform plugin. Each call looks up PlatformPlugin from
 * PluginManager at call time and forwards to it, throwing a RuntimeException if none is loaded.
 * Construction registers the instance with PluginRegistry, and the instance reports
 * MODULE_PLATFORM as its tag. doLogin is the only method with local state: a timestamp used to
 * drop repeated calls.
 */
package com.zaltevel.framework.platform;

import com.s.core.callback.PluginBridge;
import com.s.core.callback.PluginRegistry;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.Map;

public final class SpadeSDKPlatform extends PluginBridge implements SIPlatformFinal {
	private static SpadeSDKPlatform instance;
	private PlatformPlugin getPlugin() {
		PlatformPlugin plugin=PluginManager.getInstance().getPlugin(PlatformPlugin.class);
		if(null==plugin){
			throw new RuntimeException("SPluginPlatform"+"未初始化");
		}else{
			return plugin;
		}
	}
	protected long mLastTimeOfCallDoLoginMethod = 0L;
 	/**
 	 * Being public, each new instance made here also registers with PluginRegistry, apart from the
 	 * one getInstance keeps.
 	 */
 	public  SpadeSDKPlatform() {
		PluginRegistry.getInstance().register(this);
	}
	public static SpadeSDKPlatform getInstance(){
		if(null==instance){
			instance=new SpadeSDKPlatform();
		}
		return instance;
	}

	public void doLogin() {
		// Calls within 2000 ms of the last accepted one are ignored. For example, after a call
		// accepted at t=10000, a call at t=11500 returns at once and one at t=12001 goes through.
		// The timestamp is set before the plugin lookup, so a lookup that throws still starts a
		// new 2 s window.
		if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod <= 2000) {
			return;
		}
		mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
		getPlugin().doLogin();
	}

	public void doAccountSwitch() {
		getPlugin().doAccountSwitch();
	}

	public void onRoleLevelUpgrade(int level) {
		getPlugin().onRoleLevelUpgrade(level);
	}

	public void onRoleNameUpdate(String name) {
		getPlugin().onRoleNameUpdate(name);
	}

	public void doPay(Map<String, String> map) {
		getPlugin().doPay(map);
	}

	public void doExit() {
		getPlugin().doExit();
	}

	public void doAntiAddictionQuery() {
		getPlugin().doAntiAddictionQuery();
	}

	public void doEnterPlatform() {
		getPlugin().doEnterPlatform();
	}

	public void setRoleInfo(Map<String, String> map) {
		getPlugin().setRoleInfo(map);
	}

	public void setHoverButtonLocation(int location) {
		getPlugin().setHoverButtonLocation(location);
	}

	public void setHoverButtonHidden(Boolean isHidden) {
		getPlugin().setHoverButtonHidden(isHidden);
	}

	public Map<String, String> getUser() {
		return getPlugin().getUser();
	}

	/**
	 * True whenever the plugin returns a non-null user map, even an empty one.
	 */
	public boolean isLogined() {
		return getUser()!=null;
	}

	public String getPlatformSDKVersion() {
		return getPlugin().getPlatformSDKVersion();
	}

	/**
	 * Kept as an alias that returns exactly what hasPlatformUserCenter returns.
	 */
	@Deprecated
	public boolean hasPlatformUserEnter() {
		return hasPlatformUserCenter();
	}

	public boolean hasPlatformUserCenter() {
		return getPlugin().hasPlatformUserCenter();
	}

	@Override
	protected int getTag() {
		return MODULE_PLATFORM;
	}

}
