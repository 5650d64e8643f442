/*
 * Lazily created singleton that describes the TouTiao video-interstitial platform to the
 * aggregator. It registers one adapter class, gives fixed enum and analytics names and type id 16,
 * and reports the SDK version of the main TouTiao platform. SDK setup and access through get and
 * initSdk exist only on ZYAGAdPlatformTouTiao.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformVideoInterstitialTouTiao extends ZYAGAdPlatform {
    private static ZYAGAdPlatformVideoInterstitialTouTiao _instance;

    private ZYAGAdPlatformVideoInterstitialTouTiao() {
    }

    public static ZYAGAdPlatformVideoInterstitialTouTiao instance() {
        if (_instance == null){
            _instance = new ZYAGAdPlatformVideoInterstitialTouTiao();
        }
        return _instance;
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> adapterClasses = new ArrayList<>();
        // The video interstitial adapter is the only class this platform offers.
        adapterClasses.add(ZYAGTouTiaoVideoInterstitialAdapter.class);
        return adapterClasses;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeVideoInterstitialTouTiao";
    }

    @Override
    public String analyticsName() {
        return "VideoInterstitialTouTiao";
    }

    @Override
    public int typeId() {
        return 16;
    }

    @Override
    public String sdkVersion() {
        // Reads the version from the shared TouTiao SDK manager, so it matches the main platform's
        // value.
        return ZYAGAdPlatformTouTiao.instance().sdkVersion();
    }
}
