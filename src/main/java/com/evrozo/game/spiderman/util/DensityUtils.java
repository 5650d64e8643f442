/*
 * Converts between dp and px using the system display density; at density 2.0, 10 dp is 20 px.
 */
package com.evrozo.game.spiderman.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算，按屏幕密度
 */
public class DensityUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
