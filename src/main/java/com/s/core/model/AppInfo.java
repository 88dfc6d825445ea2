/*
 * Copies game settings from a string map into public fields by key name.
 */
package com.s.core.model;

import java.util.Map;

/**
 * 游戏信息，由 SpadeSDK.init 的参数填充，键名即字段名
 */
public class AppInfo {
    public String appId;
    public String appKey;
    public String gameName;
    public String abbreviation;
    /**
     * 屏幕方向，0 为横屏
     */
    public int orientation;

    public AppInfo(Map<String, String> map) {
        appId = map.get("appId");
        appKey = map.get("appKey");
        gameName = map.get("gameName");
        abbreviation = map.get("abbreviation");
        try {
            // parseInt also throws NumberFormatException for null, so a missing or non-numeric
            // orientation becomes 0.
            orientation = Integer.parseInt(map.get("orientation"));
        } catch (NumberFormatException e) {
            orientation = 0;
        }
    }
}
