/*
 * Sends one ad request as an HTTP form POST and delivers the result to a callback on the UI
 * thread. The URL joins the fixed host's scheme, host, port and path with the fixed API path. Each
 * entry of the request parameter dictionary becomes a form field. OkHttp runs the call on its own
 * thread. Failures, JSON errors and non-zero codes reach the callback as errMsg with a null
 * response; success passes a null errMsg and the adapter-built response.
 */
package com.telnodex.zyagcommonapi;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiRequest {

    private OkHttpClient _client;

    private static final String kZYAGCommonApiHostUrl = "http://ads.example";
    private static final String kZYAGCommonApiPath   = "ADSServer/app/v2/getPlatformShowAD";


    public ZYAGCommonApiRequest() {
        // Each request object creates its own client.
        _client = new OkHttpClient();
    }


    /**
     * Places the separator after every segment except the last by comparing the index with the
     * size; for example ["a","b"] with "/" gives "a/b" and an empty list gives "".
     */
    private static String join(String separator, List<String> segments) {
        StringBuffer builder = new StringBuffer();
        int i = 0;
        for (String segment : segments) {
            if (i == segments.size() - 1) {
                builder.append(segment);
            } else {
                builder.append(segment);
                builder.append(separator);
            }
            i++;
        }
        return new String(builder);
    }


    void request(final ZYAGCommonApiLoaderImp loader, final ZYAGCommonApiRequestParam param, final Callback callback) {
        HttpUrl.Builder urlBuilder;

        HttpUrl parsedUrl = HttpUrl.get(kZYAGCommonApiHostUrl);

        urlBuilder = new HttpUrl.Builder().scheme(parsedUrl.scheme()).host(parsedUrl.host()).port(parsedUrl.port());

        // Rejoining the host URL's own path segments keeps any base path in front of the API path.
        urlBuilder.addPathSegments(join("/", parsedUrl.pathSegments())).addPathSegments(kZYAGCommonApiPath);

        HttpUrl resultUrl = urlBuilder.build();

        // The parameter object builds its dictionary from the loader's activity, so the activity
        // must be set before request is called, as loadInterstitial does.
        JSONObject paramDict = param.toParamDict(loader.getActivity());
        FormBody.Builder formBuilder = new FormBody.Builder();
        Iterator<String> iterator = paramDict.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            Object value;
            try {
                value = paramDict.get(key);
                // Nested JSON objects are sent as their JSON text in one form field.
                if (value instanceof JSONObject) {
                    formBuilder.add(key, ((JSONObject) value).toString());
                }else {
                    formBuilder.add(key, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.callback(e.getLocalizedMessage(), null);
                }
            }
        }

        FormBody body = formBuilder.build();

        // Create a request.
        Request request = new Request.Builder()
                .url(resultUrl)
                .post(body)
                .addHeader("Accept", "*/*")
                .build();

        // Enqueue the request.
        _client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody;

                // Read data on the worker thread.
                responseBody = response.body().string();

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

                        // The adapter builds the response object; a code of 0 means success and
                        // anything else goes out as an error, using the message or a fixed
                        // default.
                        ZYAGCommonApiResponseParam responseParam = loader.getAdapter().createResponseParamWithParamDict(paramDict, param);
                        // Example: top-level code 0 with data.rc 70300 becomes code 70300 in the
                        // response object and ends here as an error.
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
