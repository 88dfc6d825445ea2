/*
 * Entry point for the host game. It is a lazily created singleton whose constructor prepares
 * PluginManager and creates the platform and share bridges, so both are registered before any SDK
 * call. init stores the given parameters in AppConfig as an AppInfo and then starts PluginManager.
 * The remaining setters write straight into AppConfig, where other code reads them, such as the
 * certificate color used by the real-name form.
 */
package com.zaltevel.framework;

import android.app.Activity;
import android.os.Build;

import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.s.core.common.AppConfig;
import com.s.core.common.Logger;
import com.s.core.common.SdkInfo;
import com.s.core.model.AppInfo;
import com.s.core.plugin.PluginManager;
import com.s.core.request.HttpRequest;
import com.s.core.request.RequestCallback;
import com.s.xx.permissions.PermissionListener;
import com.s.xx.permissions.SPermission;

import java.util.Map;

public final class SpadeSDK {
	private static SpadeSDK sInstance;
	private SpadeSDK(){
		PluginManager.getInstance().prepare();
		SpadeSDKPlatform.getInstance();
		SpadeSDKShare.getInstance();
	}
	public static final SpadeSDK getInstance(){
		if(null==sInstance){
			sInstance=new SpadeSDK();
		}
		return sInstance;
	}
	/**
	 * A null map throws before anything is stored. On Android 6.0 and later, unless the permission
	 * check is skipped, PluginManager.init runs only from onRequestSuccess once READ_PHONE_STATE
	 * is granted. On older versions, or when the check is skipped, it runs at once.
	 */
	public final void init(final Activity activity,Map<String,String> map){
		if(null==map){
			throw new RuntimeException("初始化参数为空");
		}
		AppConfig.getInstance().setAppInfo(new AppInfo(map));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&!AppConfig.getInstance().isPermissionCheckSkipped()){
			SPermission permission=new SPermission(activity);
			if(!AppConfig.getInstance().isPermissionCheckSkipped()){
				permission.checkPermission(new String[]{"android.permission.READ_PHONE_STATE"}, "游戏需要获得手机权限才能正常进行游戏，请前往设置页面打开获取手机信息权限", true, new PermissionListener() {
					@Override
					public void onRequestSuccess() {
						PluginManager.getInstance().init(activity);
					}
				});
			}
		}else {
			PluginManager.getInstance().init(activity);
		}
	}
	public final void release(){
		PluginManager.getInstance().release();
	}
	public final void setDebug(boolean enable){
		AppConfig.getInstance().setDebug(enable);
	}
	public final String getSDKVersion(){
		return SdkInfo.getSDKVersion();
	}
	public final void setCertificateColor(int color){
		AppConfig.getInstance().setCertificateColor(color);
	}
	public void setApiURL(String apiURL) {
		AppConfig.getInstance().setApiURL(apiURL);
	}
	public void setOverseas(boolean isOverseas) {
		AppConfig.getInstance().setOverseas(isOverseas);
	}
	/**
	 * 网络检测：GET 该地址，记录结果状态与耗时
	 */
	public void reportNetworkData(final String url) {
		// The start time is taken before the request is built, so the logged duration covers
		// building and executing the request as well as the network time.
		final long start = System.currentTimeMillis();
		new HttpRequest(1, url, null, new RequestCallback() {
			@Override
			public void onSuccess(String response) {
				Logger.debug("网络检测 " + url + " 成功，耗时" + (System.currentTimeMillis() - start) + "ms");
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Logger.warn("网络检测 " + url + " 失败，状态码" + statusCode + "，耗时" + (System.currentTimeMillis() - start) + "ms");
			}
		}).execute();
	}
}
