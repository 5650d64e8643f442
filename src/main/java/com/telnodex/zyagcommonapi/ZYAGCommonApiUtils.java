/*
 * Static helpers with no state that read screen metrics, network and SIM state, Wi-Fi and device
 * identifiers, the app's label and version, and build fields from Android. Most take a Context,
 * and several turn a null value or a caught exception into an empty string.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app details for the ad request.
 */
class ZYAGCommonApiUtils {
    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast truncates, which
     * rounds half up for non-negative values: 4dp at density 2.625 is 10.5, plus 0.5 gives 11.
     */
    static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 系统浏览器的 User-Agent
    static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    static boolean isTabletDevice(Context context) {
        // Keeps only the size bits of screenLayout; LARGE and XLARGE are the two largest size
        // constants, so >= LARGE counts both as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 本机第一个非回环的 IPv4 地址，没有时为空字符串
    static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also reached after a SocketException, which is only printed.
        return "";
    }

    static String getLanguage() {
        // Language code of the default locale only, such as en or zh, with no region.
        return Locale.getDefault().getLanguage();
    }

    // 本地网络类型：0 无网络或未知，1 WIFI，2 2G，3 3G，4 4G 及以上
    static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not connected, gives 0 before the type is read.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type other than Wi-Fi and mobile, such as Ethernet, gives 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Mobile subtypes not named below, including UMTS, HSPA, EVDO and an unknown subtype, fall
        // to default and count as 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 3;
        }
    }

    // 运营商代码（MCC+MNC），如 46000；没有 SIM 卡时为空字符串
    static String getOperatorNum(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        // A null operator becomes an empty string.
        return operator != null ? operator : "";
    }

    // 形如 12-34-56-ab-45-ab
    static String getMacAddress(Context context) {
        // The Wi-Fi service is taken from the application context, not the one passed in.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String mac = info != null ? info.getMacAddress() : null;
        // Colons become dashes, turning 12:34:56:ab:45:ab into the form above; missing connection
        // info or a null address gives an empty string.
        return mac != null ? mac.replace(':', '-') : "";
    }

    // 没有权限（或 Android 10 以上）时取不到，为空字符串
    static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when access is denied; the catch below returns
            // an empty string so it does not escape.
            String imei = manager.getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    static String getAndroidID(Context context) {
        // Returned as Settings gives it, with no empty-string fallback like the other identifier
        // helpers.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getPackageDisplayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    static String getPackageVersion(Context context) {
        try {
            // Looks up this app's own package with no extra flags and returns its versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * These four return Build fields unchanged; they are fixed for the device and need no Context.
     */
    static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static String getDeviceBrand() {
        return Build.BRAND;
    }

    static String getAndroidSystemVersionName() {
        return Build.VERSION.RELEASE;
    }
}
