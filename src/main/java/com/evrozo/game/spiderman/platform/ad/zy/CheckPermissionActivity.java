/*
 * Base activity that checks a set of runtime permissions, requests only the missing ones under
 * request code 1, and sends the outcome to a stored PermissionCallback. If nothing is missing,
 * onAllGranted runs at once without a request. If any permission is denied in the result, it shows
 * a toast, calls onDenied and then onGranted, and opens the app's system settings page.
 */
package com.evrozo.game.spiderman.platform.ad.zy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionActivity extends Activity {
    /**
     * Callback from the latest checkPermissions call, used when the request result arrives.
     */
    private PermissionCallback permissionCallback;

    protected void checkPermissions(String[] permissions, PermissionCallback callback) {
        permissionCallback = callback;
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so already granted ones are not
            // asked again.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if(!deniedPermissions.isEmpty()) {
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        } else {
            callback.onAllGranted();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] perms,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if (requestCode == 1) {
            // An empty result array calls no callback at all.
            if (grantResults.length > 0) {
                List<String> deniedList = new ArrayList<>();
                List<String> grantedList = new ArrayList<>();
                // perms and grantResults are parallel arrays, matched by index.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 用户拒绝了申请权限
                        deniedList.add(perms[i]);
                    } else {
                        grantedList.add(perms[i]);
                    }
                }

                if (deniedList.isEmpty()) {
                    permissionCallback.onAllGranted();
                } else {
                    Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    // onDenied runs before onGranted, and onGranted is called even when
                    // grantedList is empty.
                    permissionCallback.onDenied(deniedList);
                    permissionCallback.onGranted(grantedList);
                    // Opens this package's details page in system settings.
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(localIntent);
                }
            }
        }
    }
}
