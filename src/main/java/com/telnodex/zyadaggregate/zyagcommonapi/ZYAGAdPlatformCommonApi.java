/*
 * Describes the common-API ad platform to the aggregation framework as a lazily created singleton.
 * It reports an analytics label, an enum name and a numeric id, plus the SDK version taken from
 * ZYAGCommonApiSDK. It also lists the three adapter classes for banner, interstitial and video
 * ads.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zyagcommonapi.ZYAGCommonApiSDK;

import java.util.ArrayList;

public class ZYAGAdPlatformCommonApi extends ZYAGAdPlatform {
    private static ZYAGAdPlatformCommonApi _instance;

    private ZYAGAdPlatformCommonApi() {

    }

    public static ZYAGAdPlatformCommonApi instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformCommonApi();
        }
        return _instance;
    }

    @Override
    public String analyticsName() {
        return "commonapi";
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        ArrayList<Class> ret = new ArrayList<>();
        ret.add(ZYAGCommonBannerAdapter.class);
        ret.add(ZYAGCommonInterstitialAdapter.class);
        ret.add(ZYAGCommonVideoAdapter.class);
        return ret;
    }

    @Override
    public String sdkVersion() {
        return ZYAGCommonApiSDK.version;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeCommonApi";
    }

    @Override
    public int typeId() {
        return 100;
    }
}
