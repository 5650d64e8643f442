/*
 * Holds a download ad action: the APK URL, a landing page URL and an app name used as the download
 * title. A click records the loader as the progress callback and passes all of it to the click
 * handler's download path.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionDownload extends ZYAGCommonApiCommonAction implements ZYAGCommonApiActionDownload {

    @Override
    public ZYAGCommonApiDownloadCallback getCallback() {
        return _callback;
    }

    @Override
    public String getDownloadName() {
        return _downloadName;
    }

    @Override
    public String getDownloadUrl() {
        return _downloadUrl;
    }

    @Override
    public String getPageUrl() {
        return _pageUrl;
    }

    @Override
    public void fromParamDict(JSONObject paramDict) {
        _type = ZYAGCommonApiActionType.Download;
        try {
            if (paramDict.has("app_download_url")) {
                _downloadUrl = paramDict.getString("app_download_url");
            } else {
                _downloadUrl = null;
            }

            if (paramDict.has("landing")) {
                _pageUrl = paramDict.getString("landing");
            } else {
                _pageUrl = null;
            }

            // Without "app_name" the title falls back to a fixed default string, so the
            // DownloadManager request always gets a title.
            if (paramDict.has("app_name")) {
                _downloadName = paramDict.getString("app_name");
            } else {
                _downloadName = "正在下载";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(Point point, ZYAGCommonApiLoaderImp loaderImp) {
        // The loader is stored as the callback before the call, so getCallback() hands it to the
        // handler for the start, finished, installed and launched notices.
        _callback = loaderImp;
        ZYAGCommonApiClickHandler.handleActionClick(loaderImp.getActivity(), this.getDownloadName(), this, this.getCallback());
    }

    private String _pageUrl;
    private String _downloadName;
    private String _downloadUrl;
    private ZYAGCommonApiDownloadCallback _callback;
}
