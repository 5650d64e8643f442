/*
 * Registers the main Tencent platform with the framework as a lazily created singleton. It reports
 * the analytics label "tencent", type id 4 and a fixed SDK version. It also lists the banner,
 * interstitial, video and splash adapter classes.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformTencent extends ZYAGAdPlatform {
    private static ZYAGAdPlatformTencent _instance;

    private ZYAGAdPlatformTencent() {

    }

    public static ZYAGAdPlatformTencent instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformTencent();
        }
        return _instance;
    }

    @Override
    public String analyticsName() {
        return "tencent";
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> ret = new ArrayList<>();
        ret.add(ZYAGTencentBannerAdapter.class);
        ret.add(ZYAGTencentInterstitialAdapter.class);
        ret.add(ZYAGTencentVideoAdapter.class);
        ret.add(ZYAGTencentSplashAdapter.class);
        return ret;
    }

    @Override
    public String sdkVersion() {
        // ZYAGAdPlatformNativeTencent uses this same literal, so both platforms report one version
        // and a change has to be made in both places.
        return "4.90.960";
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeTencent";
    }

    @Override
    public int typeId() {
        // Each platform class here reports its own id: 4 here, 15 for native express and 100 for
        // the common API.
        return 4;
    }
}
