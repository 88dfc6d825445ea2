/*
 * Parses a string map of role fields into typed public fields; missing or unparsable numbers
 * become 0, so bad values do not make construction throw.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息，map的key为字段名
 */
public class RoleInfo {

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int roleLevel;
    public int vipLevel;
    /**
     * 游戏币余额
     */
    public float balance;
    public boolean isNewRole;
    public String guildName;

    public RoleInfo(Map<String, String> data) {
        // A null map is read as empty, leaving the strings null, the numbers 0 and isNewRole
        // false.
        if (data == null) {
            data = new HashMap<String, String>();
        }
        roleId = data.get("roleId");
        roleName = data.get("roleName");
        serverId = data.get("serverId");
        serverName = data.get("serverName");
        roleLevel = toInt(data.get("roleLevel"));
        vipLevel = toInt(data.get("vipLevel"));
        balance = toFloat(data.get("balance"));
        // Only the exact string "1" marks a new role; "true" or "yes" give false.
        isNewRole = "1".equals(data.get("isNewRole"));
        guildName = data.get("guildName");
    }

    /**
     * 缺少或不是数字时为0
     */
    static int toInt(String value) {
        // Integer.parseInt throws NumberFormatException for null as well, so one catch covers a
        // missing value, text such as "x", decimals such as "1.5" and values beyond int range.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Float.parseFloat throws NullPointerException on null, hence the wider catch; "5" gives 5.0
     * and "abc" gives 0.
     */
    static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
