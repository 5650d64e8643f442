/*
 * Static device and app details: a device identifier, the default locale's language code and the
 * app's version name. It also holds a key set through setZyKey.
 */
package com.telnodex.zyadaggregate;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class ZYAGUtils {
    private static String _zyKey;

    public static void setZyKey(String zyKey) {
        _zyKey = zyKey;
    }

    /**
     * 设备标识：IMEI，取不到时（无权限或 Android 10 以上）用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission getDeviceId throws SecurityException; that, like any
            // other exception, is logged as a warning before the fallback.
            String imei = tm.getDeviceId();
            if (imei != null && !imei.isEmpty()) {
                return imei;
            }
        } catch (Exception e) {
            ZYAdAggregate.getLogger().warning("IMEI unavailable: " + e.getLocalizedMessage());
        }
        // Reached when the IMEI is null, empty or unreadable.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 应用版本名
     */
    public static String getVersion(Context context) {
        try {
            // A failed lookup returns an empty string instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
