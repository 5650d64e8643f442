/*
 * Click action for an ad: filled from a JSON dictionary by fromParamDict, then run when the ad is
 * clicked.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONObject;

interface ZYAGCommonApiAction {
    void fromParamDict(JSONObject paramDict);

    // 广告被点击时执行的动作
    void onClick(Point point, ZYAGCommonApiLoaderImp loaderImp);
}
