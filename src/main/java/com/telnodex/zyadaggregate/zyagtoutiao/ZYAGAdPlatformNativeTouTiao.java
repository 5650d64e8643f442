/*
 * Lazily created singleton that describes the TouTiao native-banner platform to the aggregator. It
 * registers one adapter class and gives fixed enum and analytics names plus type id 14. It has no
 * SDK setup of its own and reports its SDK version through the main TouTiao platform.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformNativeTouTiao extends ZYAGAdPlatform {
    private static ZYAGAdPlatformNativeTouTiao _instance;

    private ZYAGAdPlatformNativeTouTiao() {
    }

    public static ZYAGAdPlatformNativeTouTiao instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformNativeTouTiao();
        }
        return _instance;
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> adapterClasses = new ArrayList<>();

        // The native banner adapter is the only class this platform offers.
        adapterClasses.add(ZYAGTouTiaoNativeBannerAdapter.class);

        return adapterClasses;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeNativeTouTiao";
    }

    @Override
    public String analyticsName() {
        return "NativeTouTiao";
    }

    @Override
    public int typeId() {
        return 14;
    }

    @Override
    public String sdkVersion() {
        // Reads the version from the shared TouTiao SDK manager, so it matches the main platform's
        // value.
        return ZYAGAdPlatformTouTiao.instance().sdkVersion();
    }
}
