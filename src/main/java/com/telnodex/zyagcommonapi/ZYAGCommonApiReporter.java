/*
 * Reports a loader's ad events: display, click with its point, download begin and success, install
 * success and video completion; set up from JSON by fromParamDict.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONObject;

// 广告事件的数据上报
interface ZYAGCommonApiReporter {
    void fromParamDict(JSONObject paramDict);

    void onClick(Point clickPoint, ZYAGCommonApiLoaderImp loader);

    void onDisplay(int adType, ZYAGCommonApiLoaderImp loader);

    void onDownloadBegin(ZYAGCommonApiLoaderImp loader);

    void onDownloadSuccess(ZYAGCommonApiLoaderImp loader);

    void onInstallSuccess(ZYAGCommonApiLoaderImp loader);

    void onVideoComplete(ZYAGCommonApiLoaderImp loader);
}
