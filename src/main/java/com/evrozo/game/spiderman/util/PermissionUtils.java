/*
 * Requests both storage permissions together when either is not yet granted; the result arrives in
 * the activity's permission callback with REQUEST_STORAGE.
 */
package com.evrozo.game.spiderman.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 运行时权限申请
 */
public class PermissionUtils {
    /**
     * MainActivity.onRequestPermissionsResult 按这个请求码处理结果
     */
    public static final int REQUEST_STORAGE = 0;

    public static void requestStoragePermissions(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // checkSelfPermission and requestPermissions on Activity exist only from API 23.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, REQUEST_STORAGE);
                return;
            }
        }
    }
}
