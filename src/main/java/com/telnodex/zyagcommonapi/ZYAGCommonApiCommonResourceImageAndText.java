/*
 * Reads a combined creative, mapping "title" to the title, the first "imgs" entry's "url" to the
 * image, "desc" to the subtitle and "context" to the text, and renders it as a banner or
 * interstitial through ZYAGCommonApiView's factories.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceImageAndText extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceImageAndText {
    private String _title;
    private String _imageUrl;
    private String _subTitle;
    private String _text;

    @Override
    public void fromParamDict(JSONObject paramDict) {
        super.fromParamDict(paramDict);
        _type = ZYAGCommonApiResourceType.ImageAndText;

        // All four fields are read in order inside one try, so a failure at "imgs" (for example an
        // empty array) also skips "desc" and "context", leaving them null on a first parse while
        // the title is already set.
        try {
            _title = paramDict.has("title") ? paramDict.getString("title") : null;
            _imageUrl = paramDict.has("imgs") ? paramDict.getJSONArray("imgs").getJSONObject(0).getString("url") : null;
            _subTitle = paramDict.has("desc") ? paramDict.getString("desc") : null;
            _text = paramDict.has("context") ? paramDict.getString("context") : null;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getImageUrl() {
        return _imageUrl;
    }

    @Override
    public String getSubTitle() {
        return _subTitle;
    }

    @Override
    public String getText() {
        return _text;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    /**
     * Banner and interstitial rendering both pass this resource and the loader's activity to the
     * shared view factories.
     */
    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildBannerView(this, loader.getActivity());
    }

    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildInterstitialView(this, loader.getActivity());
    }
}
