/*
 * Callback that reports whether a single named permission was granted.
 */
package com.dd.ddsmart.biz;

/**
 * 权限监听器
 */

public interface OnPermissionListener {
    void onPermission(String permission, boolean isGranted);
}
