/*
 * Ad request for a zone type and symbol; toParamDict turns it into form parameters with the
 * activity's help.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

import org.json.JSONObject;

interface ZYAGCommonApiRequestParam {
    String getSymbol();

    ZYAGCommonApiAdZoneType getZoneType();

    // 请求表单的参数
    JSONObject toParamDict(Activity activity);
}
