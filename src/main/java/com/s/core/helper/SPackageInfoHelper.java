/*
 * Reads package metadata for the host app through PackageManager. Each call queries again with no
 * caching. The version getters return 0 or "" when the package lookup fails, and getChannelId
 * reads a channel id from manifest meta-data, returning "" when it is missing.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.s.core.common.Logger;

/**
 * 应用包信息
 */
public class SPackageInfoHelper {
    /**
     * 渠道号所在的 manifest meta-data 键
     */
    private static final String CHANNEL_META_KEY = "SPADE_CHANNEL_ID";

    private final Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags 0 request only basic package fields, which is enough for the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup returns null so the getters below can fall back to default values.
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package info could not be read.
        return info != null ? info.versionCode : 0;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public String getAppIdentifier() {
        return context.getPackageName();
    }

    public String getAppName() {
        // loadLabel gives the label as shown to users, resolving a string resource if the manifest
        // uses one.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getChannelId() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Meta-data values are typed Objects; a numeric android:value is stored as a number,
            // so String.valueOf turns a channel like 1001 into "1001".
            if (appInfo.metaData != null && appInfo.metaData.get(CHANNEL_META_KEY) != null) {
                return String.valueOf(appInfo.metaData.get(CHANNEL_META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e.toString());
        }
        // Returned when the key is absent, its value is null, or the lookup failed.
        return "";
    }
}
