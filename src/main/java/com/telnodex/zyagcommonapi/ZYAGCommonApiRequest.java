package com.telnodex.zyagcommonapi;

import b.ac;
import b.ae;
import b.e;
import b.f;
import b.s;
import b.v;
import b.z;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiRequest {

    private z _client;

    private static final String kZYAGCommonApiHostUrl = "http://ads.example";
    private static final String kZYAGCommonApiPath   = "ADSServer/app/v2/getPlatformShowAD";


    public ZYAGCommonApiRequest() {
        _client = new z();
    }


    private static String join(String expression, List<String> set) {
        StringBuffer sbud = new StringBuffer();
        int i = 0;
        for (String str : set) {
            if (i == set.size() - 1) {
                sbud.append(str);
            } else {
                sbud.append(str);
                sbud.append(expression);
            }
            i++;
        }
        return new String(sbud);
    }


    void request(final ZYAGCommonApiLoaderImp loader, final ZYAGCommonApiRequestParam param, final Callback callback) {
        v.a_2 urlBuilder;

        v parsedUrl = v.g(kZYAGCommonApiHostUrl);

        urlBuilder = new v.a_2().a(parsedUrl.c()).f(parsedUrl.i()).a(parsedUrl.j());

        urlBuilder.h(join("/", parsedUrl.n())).h(kZYAGCommonApiPath);

        v resultUrl = urlBuilder.c();

        JSONObject paramDict = param.toParamDict(loader.getActivity());
        s.a_2 b = new s.a_2();
        Iterator<String> iterator = paramDict.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            Object value;
            try {
                value = paramDict.get(key);
                if (value instanceof JSONObject) {
                    b.a(key, ((JSONObject) value).toString());
                }else {
                    b.a(key, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.callback(e.getLocalizedMessage(), null);
                }
            }
        }

        s body = b.a();

        // Create a request.
        ac request = new ac.a_2()
                .a(resultUrl)
                .a(body)
                .a("Accept", "*/*")
                .d();

        // Enqueue the request.
        _client.a(request).a(new f() {
            @Override
            public void onFailure(e call, final IOException e) {
                // Report the failure on the UI thread.
                loader.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(e.getLocalizedMessage(), null);
                        }
                    }
                });
            }


            @Override
            public void onResponse(e call, ae response) {
                final String responseBody;

                // Read data on the worker thread.
                responseBody = response.h().g();

                loader.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject paramDict = null;
                        try {
                            paramDict = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.callback(e.getLocalizedMessage(), null);
                            }
                            return;
                        }

                        ZYAGCommonApiResponseParam responseParam = loader.getAdapter().createResponseParamWithParamDict(paramDict, param);
                        if (responseParam.getCode() != 0) {
                            if (callback != null) {
                                callback.callback(responseParam.getErrMsg() != null ? responseParam.getErrMsg() : "未知错误", null);
                            }
                            return;
                        } else {
                            if (callback != null) {
                                callback.callback(null, responseParam);
                            }
                        }
                    }
                });
            }
        });
    }


    interface Callback {
        void callback(String errMsg, ZYAGCommonApiResponseParam responseParam);
    }
}
