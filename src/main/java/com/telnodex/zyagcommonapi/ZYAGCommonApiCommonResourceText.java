/*
 * Reads a text-only creative, mapping "title", "desc" and "context" to title, subtitle and text.
 * It can be shown as a banner through ZYAGCommonApiView's factory but yields no interstitial view.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceText extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceText {

    private String title;
    private String subtitle;
    private String text;

    @Override
    public void fromParamDict(JSONObject paramDict) {
        super.fromParamDict(paramDict);
        _type = ZYAGCommonApiResourceType.Text;

        // A JSON type error on an earlier key skips the keys after it, which keep their prior
        // values.
        try {
            title = paramDict.has("title") ? paramDict.getString("title") : null;
            subtitle = paramDict.has("desc") ? paramDict.getString("desc") : null;
            text = paramDict.has("context") ? paramDict.getString("context") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subtitle;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildBannerView(this, loader.getActivity());
    }

    /**
     * Text creatives produce no interstitial, so callers get null here and must handle that case.
     */
    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        return null;
    }
}
