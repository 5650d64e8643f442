/*
 * Parses a video ad resource from a response dictionary and exposes its fields through getters.
 * fromParamDict lets the superclass read the common fields first. It then reads the nested "video"
 * object and, inside it, an optional "ext" object that holds the image, text, button label and
 * link shown after playback ends. Both view factories here return null, so this resource supplies
 * data but no view of its own.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceVideo extends ZYAGCommonApiCommonResource
        implements ZYAGCommonApiResourceVideo {

    private String    _videoUrl;          // 视频资源地址
    private String    _desc;              // 描述信息
    private String    _iconUrl;           // 图标地址
    private String    _title;             // 视频标题
    private String    _duration;          // 视频长度
    private String    _endimgUrl;         // 播完后显示的图片地址
    private String    _endtitle;          // 播完后显示的文字
    private String    _endbutton;         // 播完后显示的按钮文字
    private String    _endbuttonurl;      // 跳转链接


    @Override
    public void fromParamDict(JSONObject paramDict) {
        // The superclass parses first so the common fields are filled even when "video" is absent.
        super.fromParamDict(paramDict);
        try {
            // Without a "video" object, all nine video fields keep their previous values, which
            // are null on a fresh object; inside a present object, a missing key sets its field to
            // null.
            JSONObject videoparamDict = (paramDict.has("video")) ? paramDict.getJSONObject("video") : null;
            if (videoparamDict != null) {
                _videoUrl = (videoparamDict.has("videourl")) ? videoparamDict.getString("videourl") : null;
                _desc = (videoparamDict.has("desc")) ? videoparamDict.getString("desc") : null;
                _iconUrl = (videoparamDict.has("iconurl")) ? videoparamDict.getString("iconurl") : null;
                _title = (videoparamDict.has("title")) ? videoparamDict.getString("title") : null;
                _duration = (videoparamDict.has("duration")) ? videoparamDict.getString("duration") : null;

                // The four end-of-playback fields change only when "ext" exists; the "ext" object
                // is looked up again for each key.
                if (videoparamDict.has("ext")) {
                    _endimgUrl = (videoparamDict.getJSONObject("ext").has("endimgurl")) ? videoparamDict.getJSONObject("ext").getString("endimgurl") : null;
                    _endtitle = (videoparamDict.getJSONObject("ext").has("endtitle")) ? videoparamDict.getJSONObject("ext").getString("endtitle") : null;
                    _endbutton = (videoparamDict.getJSONObject("ext").has("endbutton")) ? videoparamDict.getJSONObject("ext").getString("endbutton") : null;
                    _endbuttonurl = (videoparamDict.getJSONObject("ext").has("endbuttonurl")) ? videoparamDict.getJSONObject("ext").getString("endbuttonurl") : null;
                }

            }
        } catch (JSONException e) {
            // A value of the wrong type stops parsing at that key: fields already assigned keep
            // their new values, later fields keep their old ones, and the exception is only
            // printed.
            e.printStackTrace();
        }
    }


    //
    // interface ZYAGCommonApiResource
    //

    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return null;
    }


    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        // A null here makes the interstitial loader end loading with its fixed failure message, as
        // for an unsupported type.
        return null;
    }


    //
    // interface ZYAGCommonApiResourceVideo
    //

    @Override
    public String getDesc() {
        return _desc;
    }


    @Override
    public String getDuration() {
        // The duration is kept as the raw string from the response and is not parsed as a number.
        return _duration;
    }


    @Override
    public String getEndbutton() {
        return _endbutton;
    }


    @Override
    public String getEndbuttonUrl() {
        return _endbuttonurl;
    }


    @Override
    public String getEndimgUrl() {
        return _endimgUrl;
    }


    @Override
    public String getEndtitle() {
        return _endtitle;
    }


    @Override
    public String getIconUrl() {
        return _iconUrl;
    }


    @Override
    public String getTitle() {
        return _title;
    }


    @Override
    public String getVideoUrl() {
        return _videoUrl;
    }

}
