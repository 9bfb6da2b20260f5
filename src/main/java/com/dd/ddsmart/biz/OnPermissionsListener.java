/*
 * Callback that receives the requested permissions and their grant results, matched by array
 * index.
 */
package com.dd.ddsmart.biz;

/**
 * 多权限监听器
 */

public interface OnPermissionsListener {
    void onPermissions(String[] permissions, int[] grantResults);
}
