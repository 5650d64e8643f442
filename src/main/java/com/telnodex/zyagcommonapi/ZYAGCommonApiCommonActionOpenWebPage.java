/*
 * Holds a web-page ad action whose page URL the click handler opens when the ad is clicked.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionOpenWebPage extends ZYAGCommonApiCommonAction implements ZYAGCommonApiActionOpenWebPage {

    @Override
    public String getPageUrl() {
        return _pageUrl;
    }

    @Override
    public void fromParamDict(JSONObject paramDict) {
        _type = ZYAGCommonApiActionType.OpenWebPage;
        try {
            // "app_intro_url" wins over "landing". With neither key the URL is null, and a click
            // does nothing because the handler returns on an empty URL.
            if (paramDict.has("app_intro_url")) {
                _pageUrl = paramDict.getString("app_intro_url");
            } else
                if (paramDict.has("landing")) {
                    _pageUrl = paramDict.getString("landing");
                } else {
                    _pageUrl = null;
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(Point point, ZYAGCommonApiLoaderImp loaderImp) {
        ZYAGCommonApiClickHandler.handleActionClick(loaderImp.getActivity(), this);
    }

    private String _pageUrl;
}
