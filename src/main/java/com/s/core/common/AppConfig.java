/*
 * Lazily created, process-wide holder of SDK settings that the game sets before other SDK code
 * reads them. Most fields are plain setters and getters with no checks. getSDKParams rereads the
 * JSON parameter file from assets on every call, and getShareConfigs builds on it. On a missing or
 * malformed file it falls back to an empty object, so callers can use opt lookups without null
 * checks.
 */
package com.s.core.common;

import android.app.Activity;

import com.s.core.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 全局配置。接口地址不写死，由游戏（或测试）通过 setApiURL 设置。
 */
public final class AppConfig {

    /**
     * SDK 参数文件（assets 下），含渠道参数与 "share" 分享配置数组
     */
    private static final String SDK_PARAMS_FILE = "SResources/config.json";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppConfig instance = null;

    private AppInfo appInfo;
    private boolean debug;
    private int certificateColor;
    private String apiURL;
    private boolean overseas;
    private boolean useSpareURL;
    private boolean netReportEnabled;
    private boolean permissionCheckSkipped = false;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setCertificateColor(int color) {
        this.certificateColor = color;
    }

    public int getCertificateColor() {
        return certificateColor;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    /**
     * 接口根地址，如 http://host:port/
     */
    public String getBaseUrl() {
        // Null until setApiURL has been called.
        return apiURL;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public void setNetReportEnabled(boolean enabled) {
        this.netReportEnabled = enabled;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }

    public boolean isPermissionCheckSkipped() {
        return permissionCheckSkipped;
    }

    /**
     * 设备语言，如 zh、en
     */
    public String getLanguage() {
        // Read from the default Locale on each call, so a locale change shows up without
        // restarting.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 读取 SDK 参数文件，文件不存在或无法解析时返回空对象
     */
    public JSONObject getSDKParams(Activity activity) {
        // No caching: the asset is opened and parsed again on every call.
        try {
            InputStream in = activity.getAssets().open(SDK_PARAMS_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads 4096-byte chunks into memory until read returns -1 at end of stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 explicitly so non-ASCII values do not depend on the platform
                // charset.
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                // Runs on success and on a JSON parse failure, so the asset stream is closed
                // either way.
                in.close();
            }
        } catch (IOException e) {
            Logger.debug("未找到" + SDK_PARAMS_FILE);
        } catch (JSONException e) {
            Logger.error(SDK_PARAMS_FILE + "格式错误:" + e.getMessage());
        }
        // Reached on both a missing file and malformed content, so callers always get a non-null
        // object.
        return new JSONObject();
    }

    /**
     * SDK 参数文件中的分享配置，没有时返回 null
     */
    public JSONArray getShareConfigs(Activity activity) {
        // Null when the key is absent or its value is not a JSON array.
        return getSDKParams(activity).optJSONArray("share");
    }
}
