/*
 * Reads one application meta-data value from the manifest as a string. Returns null when that
 * value or the whole meta-data bundle is absent.
 */
package com.evrozo.game.spiderman.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 application 的 meta-data
 */
public class MetaDataUtils {

    /**
     * 没有该项时返回 null
     */
    public static String getMetaString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Non-string values come back in their toString form; an integer 5 gives "5".
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
