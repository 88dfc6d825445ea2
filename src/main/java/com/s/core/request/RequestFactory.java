/*
 * Builds, signs and at once sends HTTP requests through one shared AsyncHttpClient.
 * createForPlatform turns a command into a URL from the configured base, app id and platform key,
 * then calls the six-argument create. That method can add app, device and platform fields, then
 * stamps the time, adds an stoken signature and executes the request. The HttpRequest returned is
 * already running, so callers use it only to cancel or release.
 */
package com.s.core.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.AppConfig;
import com.s.core.common.Digest;
import com.s.core.common.Logger;
import com.s.core.common.SortedRequestParams;
import com.s.core.common.SdkInfo;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;

import java.util.Map;

/**
 * http请求工厂
 *
 */
public final class RequestFactory {

    /**
     * Shared by every request made here; each execute also resets its timeout.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static HttpRequest create(Context context, int method, String url, Map<String, String> params,
                                     RequestCallback callback, boolean brandEnable) {
        SortedRequestParams<String> requestParams = new SortedRequestParams<>(params);
        if (brandEnable) {
            SPackageInfoHelper packageInfoHelper = new SPackageInfoHelper(context);
            requestParams.put("vcode", packageInfoHelper.getVersionCode() + "");
            requestParams.put("vname", packageInfoHelper.getVersionName());
            requestParams.put("app_identifier", packageInfoHelper.getAppIdentifier());
            requestParams.put("app_name", packageInfoHelper.getAppName());
            requestParams.put("chid", packageInfoHelper.getChannelId());

            // The platform plugin is required whenever brand fields are added; without it this
            // throws before anything is sent.
            PlatformPlugin platformPlugin = PluginManager.getInstance().getPlugin(PlatformPlugin.class);
            if (platformPlugin == null) {
                throw new RuntimeException("获取平台实例为空");
            }
            requestParams.put("vcc", platformPlugin.getPlatformSDKVersion());
            requestParams.put("vhc", SdkInfo.getSDKVersion());
            requestParams.put("os_platform", SdkInfo.getOsPlatform());

            SDevicesHelper devicesHelper = new SDevicesHelper(context);
            requestParams.put("udid", devicesHelper.getUdid());
            requestParams.put("imei", devicesHelper.getUdid());
            requestParams.put("mac", devicesHelper.getMac());
            requestParams.put("device", android.os.Build.MODEL);
            requestParams.put("os_platform", SdkInfo.getOsPlatform());
            requestParams.put("os_vname", android.os.Build.VERSION.RELEASE);
            requestParams.put("os_vcode", android.os.Build.VERSION.SDK_INT + "");
            requestParams.put("resolution", devicesHelper.getResolution("*"));
            requestParams.put("net_env", devicesHelper.getNetEnv());
            requestParams.put("net_market", devicesHelper.getNetMarket());
            requestParams.put("cip", devicesHelper.getClientIp()); // client Ip
            requestParams.put("os_brand", android.os.Build.BRAND);
            requestParams.put("android_id", devicesHelper.getAndroidId());
            requestParams.put("debug", AppConfig.getInstance().isDebug() ? "1" : "0");
            requestParams.put("lang", AppConfig.getInstance().getLanguage());

            Map<String, String> customParams = platformPlugin.getCustomRequestParams();
            requestParams.putAll(customParams);
        }

        // Milliseconds since the epoch, used both as the stime field and inside the signature.
        String timestamp = System.currentTimeMillis() + "";
        requestParams.put("stime", timestamp);

        // The signature covers every field present at this point, stime included, but not stoken,
        // which is added afterwards.
        SortedRequestParams<String> paramsToSign = new SortedRequestParams<>(requestParams.toMap());
        // stoken is Digest.hash of the query string joined with Digest.hash of appId followed by
        // stime; with appId A and stime 1000, the inner hash input is A1000.
        requestParams.put("stoken", Digest.hash(paramsToSign.toQueryString()
                + Digest.hash(AppConfig.getInstance().getAppInfo().appId + timestamp)));

        // Method 1 is logged as GET and any other value as POST, though HttpRequest sends only
        // methods 1 and 2.
        Logger.debug((1 == method? "GET:" : "POST:") + url + "?" + requestParams.toQueryString());

        HttpRequest request = new HttpRequest(method, url, requestParams.toMap(), callback);

        // The shared client takes the place of the one HttpRequest would otherwise create.
        request.client = client;
        request.execute();

        return request;
    }

    public static HttpRequest create(Context context, int method, String url, Map<String, String> params,
                                     RequestCallback callback) {
        // This overload treats url as a command and always adds brand fields, so it builds the
        // full platform URL instead of using url as given.
        return createForPlatform(context, method, url, params, callback, true);
    }

    /**
     * Example: base B, appId 7, command login and platform key K give B7/login/K; no separator is
     * added between the base and the app id.
     */
    public static HttpRequest createForPlatform(Context context, int method, String command,
                                                Map<String, String> params, RequestCallback callback, boolean brandEnable){
        PlatformPlugin platform = PluginManager.getInstance().getPlugin(PlatformPlugin.class);
        // Checked here as well, so a missing platform fails even when brandEnable is false.
        if (null == platform) {
            throw new RuntimeException("获取平台实例为空");
        }

        // baseUrl + appId/command/platformKey
        return create(context, method,
                AppConfig.getInstance().getBaseUrl() + AppConfig.getInstance().getAppInfo().appId + "/" + command + "/"
                        + platform.getPlatformKey(), params, callback, brandEnable);
    }
}
