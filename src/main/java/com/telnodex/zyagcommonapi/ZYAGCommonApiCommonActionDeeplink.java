/*
 * Holds a deeplink ad action parsed from the ad JSON, together with a landing page URL. On a click
 * the handler tries the deeplink and falls back to the page URL.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionDeeplink extends ZYAGCommonApiCommonAction implements ZYAGCommonApiActionDeeplink {

    @Override
    public String getBackupPageUrl() {
        return _backupPageUrl;
    }

    @Override
    public String getDeeplink() {
        return _deeplink;
    }

    @Override
    public String getPageUrl() {
        return _pageUrl;
    }

    @Override
    public void fromParamDict(JSONObject paramDict) {
        try {
            // A missing key resets its field to null; a JSON error keeps whatever was read before
            // it.
            if (paramDict.has("deeplink")) {
                _deeplink = paramDict.getString("deeplink");
            } else {
                _deeplink = null;
            }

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
        // The loader's activity serves as the context for starting the intent.
        ZYAGCommonApiClickHandler.handleActionClick(loaderImp.getActivity(), this);
    }

    private String _pageUrl;
    private String _deeplink;
    private String _backupPageUrl;
}
