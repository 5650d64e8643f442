/*
 * Creative filled from JSON, giving its type, logo, icon and size, and able to build a banner or
 * interstitial view for a loader.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

interface ZYAGCommonApiResource {
    ZYAGCommonApiResourceType getType();    // 素材类型

    String getAdLogoText();

    String getAdLogoUrl();

    String getAdIconUrl();

    int getWidth();

    int getHeight();

    void fromParamDict(JSONObject paramDict);

    ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader);

    ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader);
}
