/*
 * Parsed response for a request: result code, error message and data object, plus the request it
 * answers.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

interface ZYAGCommonApiResponseParam {
    void fromParamDict(JSONObject paramDict);

    int getCode();                // 0 为成功

    JSONObject getData();

    String getErrMsg();

    ZYAGCommonApiRequestParam getRequestParam();
}
