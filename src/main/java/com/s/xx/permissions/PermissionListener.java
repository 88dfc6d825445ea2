/*
 * Argument-free callback; unlike OnPermission it receives neither granted nor denied lists.
 */
package com.s.xx.permissions;

/**
 * 所需权限全部获得时回调
 */
public interface PermissionListener
{
    void onRequestSuccess();
}
