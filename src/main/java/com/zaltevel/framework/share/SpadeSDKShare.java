/*
 * Game-facing facade over the share plugin, built like the platform bridge: a lazily created
 * instance registered with PluginRegistry under MODULE_SHARE. Its three doShare overloads fetch
 * SharePlugin from PluginManager on every call and forward the map unchanged, with either an int
 * or an int array as the extra argument. A missing plugin raises a RuntimeException.
 */
package com.zaltevel.framework.share;

import com.s.core.callback.PluginBridge;
import com.s.core.callback.PluginRegistry;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePlugin;

import java.util.Map;

public final class SpadeSDKShare extends PluginBridge implements SIShareFinal{
	private static SpadeSDKShare instance;
	public SpadeSDKShare() {
		PluginRegistry.getInstance().register(this);
	}
	private SharePlugin getPlugin(){
		SharePlugin plugin = PluginManager.getInstance().getPlugin(SharePlugin.class);
		if(null==plugin){
			throw new RuntimeException("SPluginShare"+"未初始化");
		}else {
			return plugin;
		}
	}
	public static SpadeSDKShare getInstance(){
		if(null==instance){
			instance=new SpadeSDKShare();
		}
		return instance;
	}
	public void doShare(Map<String, Object> map) {
		getPlugin().doShare(map);
	}

	public void doShare(Map<String, Object> map, int socialId) {
		getPlugin().doShare(map,socialId);
	}

	public void doShare(Map<String, Object> map, int[] supportAppList) {
		getPlugin().doShare(map,supportAppList);
	}

	@Override
	protected int getTag() {
		return MODULE_SHARE;
	}

}
