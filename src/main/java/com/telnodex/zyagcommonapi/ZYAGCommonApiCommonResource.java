/*
 * Base for the parsed ad creatives, holding the type, size and ad-logo values behind the getters
 * the resource interface requires. Each subclass calls this fromParamDict, which reads nothing,
 * and then sets _type itself; the field is package-private so those subclasses can assign it.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

abstract class ZYAGCommonApiCommonResource implements ZYAGCommonApiResource {
    ZYAGCommonApiResourceType _type;
    private int _width;
    private int _height;
    private String _adLogoText;
    private String _adLogoUrl;


    @Override
    public ZYAGCommonApiResourceType getType() {
        return _type;
    }

    @Override
    public String getAdLogoText() {
        return _adLogoText;
    }

    @Override
    public String getAdLogoUrl() {
        return _adLogoUrl;
    }

    /**
     * Every resource built on this base reports no icon URL.
     */
    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public int getWidth() {
        return _width;
    }

    @Override
    public int getHeight() {
        return _height;
    }

    @Override
    public void fromParamDict(JSONObject paramDict) {

    }
}
