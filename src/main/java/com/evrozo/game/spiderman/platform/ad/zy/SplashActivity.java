/*
 * Launch screen that drops duplicate launcher starts, goes fullscreen, and asks for storage and
 * location permissions, plus phone state below Android Q. Once they are granted, it initializes
 * the ZY aggregator and shows a splash ad, passing MainActivity.class. Below API M no runtime
 * request is made, so ads start at once. A denial sends the user to app settings and finishes this
 * activity. Back and Home key events are consumed, and pause and resume are forwarded to
 * ZyAdHelper for the "开屏" placement.
 */
package com.evrozo.game.spiderman.platform.ad.zy;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrozo.game.spiderman.MainActivity;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class SplashActivity extends CheckPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent arriving at a task that already has a root activity would stack a
        // second splash, so it finishes instead.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Must be called before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String[] permissions;
        // From Android Q on, READ_PHONE_STATE is left out of the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };
        }

        // Runtime permission requests exist only from API M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.checkPermissions(permissions, new PermissionCallback(){
                @Override
                public void onAllGranted() {
                    initAds();
                }

                @Override
                public void onGranted(List<String> grantedList) {
                    // onDenied runs first and finishes the activity, so a partial grant starts
                    // no ads.
                    if (!isFinishing()) {
                        onAllGranted();
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    // deniedList is never empty here, because the base class calls onDenied only
                    // after a denial.
                    Toast.makeText(SplashActivity.this, deniedList.get(0) + "权限被拒绝了", Toast.LENGTH_SHORT).show();
                    Toast.makeText(SplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(localIntent);
                    // Finishing here makes the later onGranted call skip initAds.
                    finish();
                }
            });
        } else {
            initAds();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这部分在super前面
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the event, so it never reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAds() {
        // The aggregator is initialized before ZyAdHelper, and the splash is shown last.
        ZYAdAggregate.instance().init(this, "YOUR_ZY_APP_KEY");
        ZyAdHelper.init(this);
        ZyAdHelper.showSplash("开屏", this, MainActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded after super.onPause, while onResume forwards before super.onResume.
        ZyAdHelper.pause("开屏");
    }

    @Override
    protected void onResume() {
        ZyAdHelper.resume("开屏");
        super.onResume();
    }
}
