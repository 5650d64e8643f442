/*
 * Holds the tracking URL lists from an ad response and fires them as HTTP GET beacons when ad
 * lifecycle events occur. fromParamDict must run first; it fills the fields from the response's
 * "monitor" and "video" objects. Every on* hook reads those fields and skips any list that is
 * null. Each hook walks one or two lists in order, builds a GET request per URL carrying the
 * device user agent, and enqueues it on the shared OkHttpClient, so sends are asynchronous and
 * their outcome is only logged. Events come in pairs: download success also fires install-start,
 * install success fires win-active, and video completion fires win-complete.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No hook records that it has fired, so calling the same event twice sends every beacon in its
 * lists twice.
 */
class ZYAGCommonApiCommonReporter implements ZYAGCommonApiReporter{
    /**
     * Typed Object because the response may give either a plain JSONArray of URLs or a JSONObject
     * keyed by ad type as a string; onDisplay handles both forms and ignores any other type.
     */
    private Object impressUrls;
    private JSONArray clickUrls;
    private JSONArray downloadStartUrls;
    private JSONArray downloadCompleteUrls;
    private JSONArray installStartUrls;
    private JSONArray installCompleteUrls;

    private JSONArray winActiveUrls;
    private JSONArray winCompleteUrls;

    private JSONArray videoStartUrls;
    private JSONArray videoMptUrls;
    private JSONArray videoCompleteUrls;

    /**
     * One client for every beacon sent by this reporter, so all requests share its connection pool
     * and dispatcher threads.
     */
    private OkHttpClient _client = new OkHttpClient();

    @Override
    public void fromParamDict(JSONObject paramDict) {
        try {
            // If "monitor" is absent, the monitor fields keep whatever they held before this call;
            // they are not reset to null.
            JSONObject dsp = paramDict.has("monitor") ? paramDict.getJSONObject("monitor") : null;
            if (dsp != null) {
                // get rather than getJSONArray keeps the value's own type, which allows the
                // object-keyed form that onDisplay checks for.
                impressUrls = dsp.has("impress_urls") ? dsp.get("impress_urls") : null;
                // getJSONArray throws JSONException when the value is not an array; the single
                // catch then abandons the rest of the method, and every field after the failing
                // one, including the video fields, stays unchanged.
                clickUrls = dsp.has("click_urls") ? dsp.getJSONArray("click_urls") : null;
                downloadStartUrls = dsp.has("download_start_urls") ? dsp.getJSONArray("download_start_urls") : null;
                downloadCompleteUrls = dsp.has("download_complete_urls") ? dsp.getJSONArray("download_complete_urls") : null;
                installStartUrls = dsp.has("install_start_urls") ? dsp.getJSONArray("install_start_urls") : null;
                installCompleteUrls = dsp.has("install_complete_urls") ? dsp.getJSONArray("install_complete_urls") : null;

                // These two keys are camelCase, unlike the snake_case keys above, and they must
                // match the response exactly.
                winActiveUrls = dsp.has("winActiveUrls") ? dsp.getJSONArray("winActiveUrls") : null;
                winCompleteUrls = dsp.has("winCompleteUrls") ? dsp.getJSONArray("winCompleteUrls") : null;
            }

            // The video trackers are read whether or not "monitor" was present, each key filling
            // the field on its own line.
            JSONObject video = paramDict.has("video") ? paramDict.getJSONObject("video") : null;
            if (video != null) {
                videoCompleteUrls = video.has("cptrackers") ? video.getJSONArray("cptrackers") : null;

                videoStartUrls = video.has("sptrackers") ? video.getJSONArray("sptrackers") : null;
                videoMptUrls = video.has("mptrackers") ? video.getJSONArray("mptrackers") : null;
            }
        } catch (JSONException e) {
            // Fields assigned before the failing key keep their new values, so a partial parse is
            // possible.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(Point clickPoint, ZYAGCommonApiLoaderImp loader) {
        // With no click list, a click sends nothing.
        if (clickUrls == null) return;
        for (int i = 0; i < clickUrls.length(); i++) {
            // The try is inside the loop, so a bad entry skips only that URL and the rest are
            // still sent.
            try {
                String url = clickUrls.getString(i);
                // The User-Agent comes from the loader's activity through the same helper that
                // fills the "ua" field of the ad request, so the beacons and the request report
                // the same agent.
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                // enqueue returns at once. Both callbacks run on OkHttp's dispatcher thread and
                // only log, so a failed beacon is neither retried nor reported to the caller.
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common click tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common click tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisplay(int adType, ZYAGCommonApiLoaderImp loader) {
        // Only adType 0 is handled; any other value returns at default without sending impression
        // or video-start beacons.
        switch (adType) {
            case 0:
                // display tracker with type : 0
                if (impressUrls == null) break;
                // In array form every listed URL is fired, whatever the ad type.
                if (impressUrls instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) impressUrls).length(); i++) {
                        try {
                            String url = ((JSONArray) impressUrls).getString(i);
                            Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                            _client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d("ZYAG", "Common display tracker send failure " + e.getLocalizedMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    Log.d("ZYAG", "Common display tracker send success ");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // In object form the key is the decimal ad type, so adType 0 looks up "0"; if
                    // that key is absent, no impression beacon is sent.
                    if (impressUrls instanceof JSONObject) {
                        if (((JSONObject) impressUrls).has(String.valueOf(adType))) {
                            // Here the try wraps the whole loop, so a bad entry stops the rest of
                            // this list, unlike the array branch, which skips only the bad entry.
                            try {
                                JSONArray displayJSONArray = ((JSONObject) impressUrls).getJSONArray(String.valueOf(adType));
                                for (int i = 0; i < displayJSONArray.length(); i++) {
                                    String url = displayJSONArray.getString(i);
                                    Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                                    _client.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d("ZYAG", "Common display tracker send failure " + e.getLocalizedMessage());
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            Log.d("ZYAG", "Common display tracker send success ");
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The break leads into the video-start loop, so a type 0 display fires both its
                // impression and its video-start beacons.
                break;
            default:
                return;
        }

        // video track tracker start
        if (videoStartUrls == null) return;
        // These requests are enqueued after the impression ones, but each is asynchronous, so the
        // order in which they reach the network is not fixed.
        for (int i = 0; i < videoStartUrls.length(); i++) {
            try {
                String url = videoStartUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadBegin(ZYAGCommonApiLoaderImp loader) {
        // app start download
        if (downloadStartUrls == null) return;
        // Each call sends the whole download-start list again.
        for (int i = 0; i < downloadStartUrls.length(); i++) {
            try {
                String url = downloadStartUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common download start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common download start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadSuccess(ZYAGCommonApiLoaderImp loader) {
        // The null check sits in the loop condition rather than as an early return, so a missing
        // download-complete list still lets the install-start beacons below be sent.
        for (int i = 0; downloadCompleteUrls != null && i < downloadCompleteUrls.length(); i++) {
            try {
                String url = downloadCompleteUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common download success tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common download success tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // install start tracker
        if (installStartUrls == null) return;
        // Install-start beacons are sent from this hook, right after the download-complete ones; a
        // null list ends the method.
        for (int i = 0; i < installStartUrls.length(); i++) {
            try {
                String url = installStartUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common install start tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common install start tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallSuccess(ZYAGCommonApiLoaderImp loader) {
        // Same pattern as onDownloadSuccess: a null install-complete list is skipped without
        // returning, so the win-active beacons still go out.
        for (int i = 0; installCompleteUrls != null && i < installCompleteUrls.length(); i++) {
            try {
                String url = installCompleteUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common install success tracker send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common install success tracker send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Win-active beacons follow install completion and come from the "winActiveUrls" key of
        // "monitor".
        if (winActiveUrls == null) return;
        for (int i = 0; i < winActiveUrls.length(); i++) {
            try {
                String url = winActiveUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "winActiveUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "winActiveUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Sends the video-complete beacons, then the win-complete ones. The first list is null-checked
     * in the loop condition so that the second list runs even when "cptrackers" was missing.
     */
    @Override
    public void onVideoComplete(ZYAGCommonApiLoaderImp loader) {
        // video track tracker end
        for (int i = 0; videoCompleteUrls != null && i < videoCompleteUrls.length(); i++) {
            try {
                String url = videoCompleteUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common video videoCompleteUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common video videoCompleteUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Win-complete beacons come from "monitor", not "video", but are sent only from this
        // video-completion hook.
        if (winCompleteUrls == null) return;
        for (int i = 0; i < winCompleteUrls.length(); i++) {
            try {
                String url = winCompleteUrls.getString(i);
                Request request = new Request.Builder().url(url).get().removeHeader("User-Agent").header("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity())).build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("ZYAG", "Common video winCompleteUrls send failure " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d("ZYAG", "Common video winCompleteUrls send success ");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
