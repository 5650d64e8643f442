/*
 * Reads an HTML creative from the ad's "html" string and hands itself to ZYAGCommonApiView's
 * factories, with the loader's activity, to build banner or interstitial views.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceHTML extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceHTML {
    private String _htmlCode;
    @Override
    public void fromParamDict(JSONObject paramDict) {
        super.fromParamDict(paramDict);
        // The type is set before parsing, so the resource reports HTML even when "html" is missing
        // or cannot be read.
        _type = ZYAGCommonApiResourceType.HTML;

        try {
            _htmlCode = paramDict.has("html") ? paramDict.getString("html") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getHTMLCode() {
        return _htmlCode;
    }

    /**
     * No page URL is offered; views get content only as markup through getHTMLCode.
     */
    @Override
    public String getPageUrl() {
        return null;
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
