/*
 * Static helpers for activity windows: immersive full-screen mode, restarting an activity in
 * place, and reading the status bar height.
 */
package com.evrozo.game.spiderman.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * 全屏沉浸：隐藏状态栏和导航栏
     */
    public static void refreshWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // STICKY lets a swipe reveal the bars briefly before they hide again; the LAYOUT flags lay
        // content out as if the bars were absent, so it does not jump.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 用同一个 Intent 重新打开 activity，并关掉当前这个
     */
    public static void restartActivity(Activity activity) {
        // A fresh intent naming only the class, so extras of the launching intent are not carried
        // over.
        Intent intent = new Intent(activity, activity.getClass());
        activity.finish();
        activity.startActivity(intent);
        // Zero animations make the restart look like an in-place refresh.
        activity.overridePendingTransition(0, 0);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; when it is not found the id is 0 and the height
        // is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
