/*
 * Reads device identifiers, screen size and network details from Android system services on each
 * call. Every String getter passes its raw value through orEmpty, so callers get "" instead of
 * null when the device or permissions do not supply a value.
 */
package com.s.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息，取自系统服务，设备不提供时为空串
 */
public class SDevicesHelper {
    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /**
     * Turns null into "" so request parameters never carry null.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * 设备号（需要 READ_PHONE_STATE，新系统不再提供）
     */
    public String getUdid() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Covers a missing TelephonyManager as well as a null id.
            return orEmpty(tm != null ? tm.getDeviceId() : null);
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getAndroidId() {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private WifiInfo getWifiInfo() {
        // WifiManager is taken from the application context so the lookup is not tied to an
        // Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null ? wm.getConnectionInfo() : null;
    }

    public String getMac() {
        WifiInfo info = getWifiInfo();
        return orEmpty(info != null ? info.getMacAddress() : null);
    }

    /**
     * 分辨率，如 getResolution("*") 得到 1920*1080
     */
    public String getResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so on a portrait screen the example gives "1080*1920".
        return dm.widthPixels + separator + dm.heightPixels;
    }

    /**
     * 网络类型，如 WIFI、MOBILE，无网络时为空串
     */
    public String getNetEnv() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // getTypeName gives the active network's type name; no active network gives "".
        return orEmpty(info != null ? info.getTypeName() : null);
    }

    /**
     * 运营商名称
     */
    public String getNetMarket() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return orEmpty(tm != null ? tm.getNetworkOperatorName() : null);
    }

    /**
     * 本机 WLAN 地址
     */
    public String getClientIp() {
        WifiInfo info = getWifiInfo();
        int ip = info != null ? info.getIpAddress() : 0;
        // 0 means no WLAN address, whether WifiManager is missing or not connected.
        if (ip == 0) {
            return "";
        }
        // getIpAddress keeps the first octet in the low byte; 0x0100A8C0 gives 192.168.0.1.
        // Masking each shift with 0xff discards sign-extended bits, so octets of 128 or more still
        // print correctly.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
