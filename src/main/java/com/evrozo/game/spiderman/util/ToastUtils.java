/*
 * Shows short or long toasts through MainActivity's instance, so that activity must exist, and
 * callers should be on the UI thread.
 */
package com.evrozo.game.spiderman.util;

import android.widget.Toast;

import com.evrozo.game.spiderman.MainActivity;

/**
 * 在游戏界面上弹出气泡
 */
public class ToastUtils {

    public static void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) 或 Toast.LENGTH_LONG (1)
     */
    public static void showToastWithDuration(String text, int duration) {
        Toast.makeText(MainActivity.getInstance(), text, duration).show();
    }
}
