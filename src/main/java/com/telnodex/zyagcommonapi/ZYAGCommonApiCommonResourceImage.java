/*
 * Reads an image creative's URL from the ad data and builds banner or interstitial views through
 * ZYAGCommonApiView's factories with the loader's activity.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceImage extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceImage {
    private String _imageUrl;

    @Override
    public void fromParamDict(JSONObject paramDict) {
        super.fromParamDict(paramDict);
        _type = ZYAGCommonApiResourceType.Image;

        try {
            // Only the "url" of the first "imgs" entry is used; an empty array or an entry without
            // "url" throws, is logged, and leaves _imageUrl as it was, which is null on a first
            // parse.
            _imageUrl = paramDict.has("imgs") ? paramDict.getJSONArray("imgs").getJSONObject(0).getString("url") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getImageUrl() {
        return _imageUrl;
    }

    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildBannerView(this, loader.getActivity());
    }

    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildInterstitialView(this, loader.getActivity());
    }
}
