/*
 * Registers the Tencent native-express platform with the framework as a lazily created singleton.
 * It reports an analytics label, an enum name, type id 15 and a fixed SDK version string. It also
 * lists the native-express banner and interstitial adapter classes.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformNativeTencent extends ZYAGAdPlatform {
    private static ZYAGAdPlatformNativeTencent _instance;

    private ZYAGAdPlatformNativeTencent() {

    }

    public static ZYAGAdPlatformNativeTencent instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformNativeTencent();
        }
        return _instance;
    }

    @Override
    public String analyticsName() {
        return "Tencent_nativeExpress";
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> ret = new ArrayList<>();
        ret.add(ZYAGTencentNativeExpressBannerAdapter.class);
        ret.add(ZYAGTencentNativeExpressInterstitialAdapter.class);
        return ret;
    }

    @Override
    public String sdkVersion() {
        // The version is a hard-coded literal and is not read from the SDK at run time, so it does
        // not follow SDK changes by itself.
        return "4.90.960";
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeTencentNativeExpress";
    }

    @Override
    public int typeId() {
        return 15;
    }
}
