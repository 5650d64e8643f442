/*
 * Turns the ad server's JSON into the SDK's objects. It builds request params from zone type and
 * symbol and wraps the raw reply as a response param. It then reads the first entry of data.ads to
 * pick the click action, the creative resource and the reporter. Action and resource classes are
 * chosen by numeric codes in that entry; an unknown code, a missing "ads" array or a JSON error
 * yields null.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYAGCommonApiCommonAdapter implements ZYAGCommonApiAdapter {

    @Override
    public ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam responseParam) {
        try {
            // Only the first ad in data.ads is used. Without "ads" the result is null, and an
            // empty array throws JSONException, which is caught and also gives null.
            JSONObject paramDict = responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads").getJSONObject(0) : null;
            if (paramDict != null) {
                int actionType = paramDict.has("action_type") ? paramDict.getInt("action_type") : 0;
                ZYAGCommonApiCommonAction action = null;
                // Codes 1 and 2 both open a web page, 3 downloads and 4 opens a deeplink. A
                // missing action_type reads as 0 and, like any other code, gives null. For
                // example, action_type 3 yields a download action filled from the same entry.
                if (actionType == 1 || actionType == 2) {
                    action = new ZYAGCommonApiCommonActionOpenWebPage();
                } else if (actionType == 3) {
                    action = new ZYAGCommonApiCommonActionDownload();
                } else if (actionType == 4) {
                    action = new ZYAGCommonApiCommonActionDeeplink();
                }
                if (action != null) {
                    action.fromParamDict(paramDict);
                    return action;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam responseParam) {
        ZYAGCommonApiCommonReporter reporter = new ZYAGCommonApiCommonReporter();
        try {
            JSONObject paramDict = responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads").getJSONObject(0) : null;
            // The reporter is built and filled even without an "ads" entry, in which case it is
            // passed null; only a JSONException makes this method return null.
            reporter.fromParamDict(paramDict);
            return reporter;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String symbol) {
        ZYAGCommonApiCommonRequestParam param = new ZYAGCommonApiCommonRequestParam();
        param.setSymbol(symbol);
        param.setZoneType(zoneType);
        return param;
    }

    @Override
    public ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam responseParam) {
        try {
            JSONObject paramDict =
                    responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads")
                            .getJSONObject(0) : null;
            int resourceType;
            if (paramDict != null) {
                ZYAGCommonApiCommonResource resource = null;
                // A Video zone always gets a video resource, whatever inventory_type says. Other
                // zones map 1 to HTML, 2 to image, 3 to image and text, and 4 to text; any other
                // code, including a missing key read as 0, gives null.
                if (responseParam.getRequestParam().getZoneType() == ZYAGCommonApiAdZoneType.Video) {
                    resource = new ZYAGCommonApiCommonResourceVideo();
                } else {
                    resourceType = paramDict.has("inventory_type") ? paramDict.getInt("inventory_type") : 0;
                    if (resourceType == 1) {
                        resource = new ZYAGCommonApiCommonResourceHTML();
                    } else if (resourceType == 2) {
                        resource = new ZYAGCommonApiCommonResourceImage();
                    } else if (resourceType == 3) {
                        resource = new ZYAGCommonApiCommonResourceImageAndText();
                    } else if (resourceType == 4) {
                        resource = new ZYAGCommonApiCommonResourceText();
                    }
                }
                if (resource != null) {
                    resource.fromParamDict(paramDict);
                    return resource;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ZYAGCommonApiResponseParam createResponseParamWithParamDict(
            JSONObject paramDict,
            ZYAGCommonApiRequestParam requestParam) {
        // The fully qualified name picks the package-level class, not the nested class of the same
        // simple name below, which would otherwise shadow it.
        com.telnodex.zyagcommonapi.ZYAGCommonApiCommonResponseParam param = new com.telnodex.zyagcommonapi.ZYAGCommonApiCommonResponseParam();
        param.setRequestParam(requestParam);
        param.fromParamDict(paramDict);
        return param;
    }

    /**
     * Reply wrapper holding the code, the data object and the message, plus the request the reply
     * answers.
     */
    class ZYAGCommonApiCommonResponseParam implements ZYAGCommonApiResponseParam {

        @Override
        public void fromParamDict(JSONObject paramDict) {
            try {
                // Missing keys give code 0, data null and message null. A JSON error sets code to
                // -1 and the message to the exception text.
                _code = paramDict.has("code") ? paramDict.getInt("code") : 0;
                _data = paramDict.has("data") ? paramDict.getJSONObject("data") : null;
                _errMsg = paramDict.has("message") ? paramDict.getString("message") : null;
            } catch (JSONException e) {
                e.printStackTrace();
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

        public void setRequestParam(ZYAGCommonApiRequestParam requestParam) {
            _requestParam = requestParam;
        }

        private int _code;
        private JSONObject _data;
        private String _errMsg;

        private ZYAGCommonApiRequestParam _requestParam;
    }
}
