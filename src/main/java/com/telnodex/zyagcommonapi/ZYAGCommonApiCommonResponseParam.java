/*
 * Turns a server reply into a status code, a data object and an error message. The top-level
 * "code", "data" and "message" are read first. A nested "rc" in data that differs from 70200 then
 * replaces both code and message, so a reply with code 0 can still report failure.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResponseParam implements ZYAGCommonApiResponseParam {

    private ZYAGCommonApiRequestParam    _requestParam;  // 请求参数对象
    private int                          _code;          // 响应状态码
    private JSONObject                   _data;          // 响应数据内容
    private String                       _errMsg;        // 错误信息


    @Override
    public void fromParamDict(JSONObject paramDict) {
        try {
            // A missing "code" counts as 0, which the request class treats as success.
            _code = (paramDict.has("code")) ? paramDict.getInt("code") : 0;
            _data = (paramDict.has("data")) ? paramDict.getJSONObject("data") : null;
            _errMsg = (paramDict.has("message")) ? paramDict.getString("message") : null;

            if (_data != null && _data.has("rc")) {
                if (_data.getInt("rc") != 70200) {
                    _code = _data.getInt("rc");
                    // Example: data {"rc":70300} without "info" gives code 70300 and the fixed
                    // default message.
                    _errMsg = (_data.has("info")) ? _data.getString("info") : "未知错误";
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error always yields a non-zero code, so the request reports it as a failure.
            _code = -1;
            _errMsg = e.getLocalizedMessage();
        }
    }


    @Override
    public int getCode() {
        return _code;
    }


    @Override
    public JSONObject getData() {
        return _data;
    }


    @Override
    public String getErrMsg() {
        return _errMsg;
    }


    @Override
    public ZYAGCommonApiRequestParam getRequestParam() {
        return _requestParam;
    }


    /**
     * getRequestParam returns null until this has been called.
     */
    public void setRequestParam(ZYAGCommonApiRequestParam param) {
        _requestParam = param;
    }
}
