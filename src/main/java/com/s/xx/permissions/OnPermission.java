package com.s.xx.permissions;

import java.util.List;

/**
 * 权限申请结果
 */
public interface OnPermission
{
    /**
     * @param granted 已获得的权限
     * @param isAll   是否全部获得
     */
    void hasPermission(List<String> granted, boolean isAll);
    
    /**
     * @param denied 被拒绝的权限
     * @param quick  是否有权限已被永久拒绝（系统不再弹出申请框）
     */
    void noPermission(List<String> denied, boolean quick);
}
