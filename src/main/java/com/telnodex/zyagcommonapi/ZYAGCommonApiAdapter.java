/*
 * The video loader builds its request param from zone type and symbol, then creates the action,
 * resource and reporter from one response param after a successful request.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

// 把服务端的数据转换成请求参数、素材、动作和上报对象
interface ZYAGCommonApiAdapter {
    ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam responseParam);

    ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam responseParam);

    ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String symbol);

    ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam responseParam);

    ZYAGCommonApiResponseParam createResponseParamWithParamDict(JSONObject paramDict, ZYAGCommonApiRequestParam requestParam);
}
