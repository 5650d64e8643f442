/*
 * Acts as a process-wide singleton that loads an ad configuration, keeps the ad zones and
 * registered ad platforms, and reports ad events. init stores the activity and key and starts an
 * IP-based city check. It then loads the config from an encrypted file in external storage, or
 * from an encrypted bundled asset if that fails, and applies it through load. refreshRemoteConfig
 * throttles calls to doRefresh. doRefresh asks the server for a config, decrypts and decodes it on
 * the UI thread, saves it when its configVersion is higher, and reports the outcome to the
 * delegate. createPlatformAdapter and sendAnalyticsEvent read what load and registerPlatform fill
 * in, so init and registration come first.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYAdAggregate {

    /**
     * Null until the first call to instance(), which creates it and returns the same object
     * afterwards.
     */
    private static ZYAdAggregate _instance = null;

    public enum ErrorType {

        Null, //
        AdZoneIdEmpty, //
        TimeOut, //
        PlatformAdFailed, //
        UnrecognizedPlatform, //
        DexLoadError
    }

    /**
     * Optional listener, and every use checks it for null first. Server outcomes reach it inside
     * runOnUiThread, but the missing-device-symbol failure in doRefresh is reported on the
     * caller's thread.
     */
    public IZYAdAggregateDelegate delegate;

    public static final String version = "1.6.4"; // sdk版本号

    // 广告类型
    public enum ZoneType {
        /**
         * Each value is sent as a type code in requests, and value - 1 is the bit position this
         * type takes in the mask that doRefresh builds.
         */
        Banner(1),
        Interstitial(2),
        Video(3),
        Splash(4),
        Native(5);

        private final int value;

        private ZoneType(int value) {
            this.value = value;
        }

        /**
         * Inverse of getValue: any number outside 1 to 5 gives null rather than throwing.
         */
        public static ZoneType valueOfInt(int value) {
            switch (value) {
                case 1:
                    return ZoneType.Banner;
                case 2:
                    return ZoneType.Interstitial;
                case 3:
                    return ZoneType.Video;
                case 4:
                    return ZoneType.Splash;
                case 5:
                    return ZoneType.Native;
                default:
                    return null;
            }
        }

        /**
         * Unknown names give null. A null argument makes the string switch throw a
         * NullPointerException.
         */
        public static ZoneType valueOfString(String s) {
            switch (s) {
                case "ZYAGAdZoneTypeBanner":
                    return ZoneType.Banner;
                case "ZYAGAdZoneTypeInterstitial":
                    return ZoneType.Interstitial;
                case "ZYAGAdZoneTypeVideo":
                    return ZoneType.Video;
                case "ZYAGAdZoneTypeSplash":
                    return ZoneType.Splash;
                case "ZYAGAdZoneTypeNative":
                    return ZoneType.Native;
                default:
                    return null;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * These numbers are sent as the "st" query parameter by sendAnalyticsEvent.
     */
    public enum AnalyticsEventType { // 广告事件上报数值
        LoadAdSuccess(1), //
        LoadAdFailed(2), //
        AdDisplayed(3), //
        AdClicked(4);

        private final int value;

        private AnalyticsEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Set to 1 in init when the device language is "zh", otherwise 2, and sent as "l" or "lg".
     */
    private int _language;
    /**
     * Set to 3 by init and sent as "d" or "dv".
     */
    private int _device;
    private String _zyKey;
    /**
     * Comes from ZYAGUtils.getIMEI and may be null. doRefresh then notifies the delegate but still
     * sends its request.
     */
    private String _deviceSymbol;
    private Activity _activity;
    private OkHttpClient _client;
    /**
     * The config last applied by load. sendAnalyticsEvent and getAnalyticsUrl read it, and it
     * stays null until some load runs.
     */
    private ZYAGGlobalConfig _globalConfig;
    /**
     * The persisted or bundled config. Every failed refresh reloads it, and its configVersion is
     * the baseline a remote config must exceed to be saved.
     */
    private ZYAGGlobalConfig _localConfig;

    /**
     * doRefresh keeps the scheme, host, port and path of this address and appends the config
     * endpoint path.
     */
    private String _configHost = "http://config-server.example:8080/"; // 正式服地址
    /**
     * Zones keyed by zoneName. load creates each zone once and only re-points it at new zone
     * configs on later loads.
     */
    private HashMap<String, ZYAGAdZone> _adZones = new HashMap<String, ZYAGAdZone>();
    /**
     * Platforms keyed by typeId. A second registration with the same id replaces the first.
     */
    private HashMap<Integer, ZYAGAdPlatform> _adPlatforms = new HashMap<Integer, ZYAGAdPlatform>();

    private static ZYAGLogger _logger;

    /**
     * Static and starting at 0, so the first refresh in a process always runs at once.
     */
    private static long lastRefreshTime; // 上次刷新的时间

    /**
     * Non-null while a delayed refresh is pending. refreshRemoteConfig uses it to avoid scheduling
     * a second one.
     */
    private Handler refreshDelayHandler = null;

    /**
     * Written by the IP check callback on OkHttp's thread. It reads false until that callback
     * runs, and stays false if the request or parsing fails.
     */
    private boolean isIncludes;// 是否包含该城市
    /**
     * Comma-separated city names matched by checkProvince. getIncludeProvince fills in a built-in
     * list on first use unless setIncludeProvince already set one.
     */
    private String _province;
    private boolean isInitMdCmm;

    public static ZYAdAggregate instance() {
        if (_instance == null) {
            _instance = new ZYAdAggregate();
        }
        return _instance;
    }

    private ZYAdAggregate() {

    }

    // 根据IP查询所在城市
    private void checkIpAddress(final ZYCheckIpAddressCallBack callBack) {
        // The lookup is asynchronous and uses its own OkHttpClient. The callback runs on OkHttp's
        // worker thread, and only when the body parses and has a "city" field; on network or parse
        // failure it is never called.
        String url = "http://whois.pconline.com.cn/ipJson.jsp?json=true";
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getString throws when "city" is missing. The catch below swallows that, so
                    // the callback is not invoked.
                    String city = jsonObject.getString("city");
                    // The city must match a list entry exactly for the callback to receive true.
                    if (checkProvince(city)) {
                        if (callBack != null) {
                            callBack.checkIpAddressCallBack(true);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkIpAddressCallBack(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* 判断API返回的城市是否在所需区域内
     */
    private boolean checkProvince(String apiProvince) {

        // Entries are compared verbatim with no trimming, so a list written as "A, B" matches " B"
        // with its leading space, not "B".
        List<String> list = Arrays.asList(getIncludeProvince().split(","));

        ArrayList<String> arrayList = new ArrayList<String>(list);

        if (arrayList.size() == 0) {
            return false;
        }

        return arrayList.contains(apiProvince);
    }

    private String getIncludeProvince() {

        // The first call builds and caches the built-in list. Setting the field back to null
        // through setIncludeProvince restores it on the next call.
        if (_province == null) {

            String s1 = "北京市";
            String s2 = "上海市";
            String s3 = "深圳市";
            String s4 = "广州市";

            _province = s1 + "," + s2 + "," + s3 + "," + s4;
            return _province;
        } else {

            return _province;
        }
    }


    public Activity getActivity() {
        return this._activity;
    }

    public static ZYAGLogger getLogger() {
        if (_logger == null) {
            _logger = new ZYAGBaseLogger();
        }
        return _logger;
    }

    /**
     * Builds the analytics URL by direct concatenation of domainUrl and a fixed path. domainUrl
     * therefore needs a trailing slash, or its last segment fuses with the fixed path. Returns
     * null when no config is applied or domainUrl is null or empty.
     */
    private String getAnalyticsUrl() {
        if (_globalConfig == null) {
            return null;
        }

        if (_globalConfig.domainUrl == null || _globalConfig.domainUrl.isEmpty()) {
            return null;
        }

        return String.format("%sZYConvergeServer/app/v1/gs/collectStatisticsInfo", _globalConfig.domainUrl);
    }

    private ZYAGGlobalConfig getDefaultConfig() {
        byte[] bytes;
        try {
            // Needs _activity, so this only works after init has stored it. The stream's
            // available() count is taken as the asset size.
            InputStream inputStream = this._activity.getAssets().open("ZYAGDefaultConfigs.ecf");
            bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Each later step gives up the same way: a null from decryption, bad UTF-8, bad JSON or a
        // decode error all make the method return null.
        bytes = ZYAGSecurity.decryptData(bytes);
        if (bytes == null) {
            return null;
        }

        String jsonString;
        try {
            jsonString = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }

        ZYAGGlobalConfig globalConfig = new ZYAGGlobalConfig();
        try {
            globalConfig.decode(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }

        return globalConfig;
    }

    private String getLocalConfigPath() {
        if (this._activity == null) {
            return null;
        }

        // The file name contains the app version from ZYAGUtils.getVersion. After an app update
        // the old file is not found, and init falls back to the bundled default.
        return this._activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/ZYAGConfig_" + ZYAGUtils.getVersion(this._activity) + ".dat";
    }

    public ZYAGGlobalConfig getLocalGlobalConfig() {
        // Reads the file doRefresh writes, then runs the same decrypt, UTF-8 and JSON decode chain
        // as getDefaultConfig. Any failure returns null.
        String path = this.getLocalConfigPath();
        if (path == null) {
            return null;
        }

        if (path.isEmpty()) {
            return null;
        }

        File file = new File(path);

        if (!file.exists()) {
            return null;
        }

        byte[] bytes;
        try {
            bytes = this.readAllBytesFromFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        }

        if (bytes == null) {
            return null;
        }

        bytes = ZYAGSecurity.decryptData(bytes);
        if (bytes == null) {
            return null;
        }

        String jsonString;
        try {
            jsonString = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }

        ZYAGGlobalConfig globalConfig = new ZYAGGlobalConfig();
        try {
            globalConfig.decode(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }

        return globalConfig;
    }

    /**
     * Joins items with the separator, with none after the last. For example, "/" and ["a","b"]
     * give "a/b", and an empty list gives "". It is used to carry the base URL's path segments
     * into rebuilt URLs.
     */
    public static String join(String divStr, List<String> paths) {
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (String str : paths) {
            // The counter detects the last element so that no trailing separator is added.
            if (i == paths.size() - 1)
                stringBuffer.append(str);
            else {
                stringBuffer.append(str + divStr);
            }
            i++;
        }
        return new String(stringBuffer);
    }

    public ZYAGAdPlatform getPlatformById(int platformId) {
        return _adPlatforms.get(platformId);
    }

    public void refreshRemoteConfig(final ZoneType[] types) {
        // Throttles to at most one immediate refresh per second. With the last run at 0 and a call
        // at 400 ms, timeD is 400 and doRefresh is delayed 600 ms. Further calls during that wait
        // are dropped, so the delayed run uses the first deferred call's types.
        long currentTime = System.currentTimeMillis(); // 系统当前的时间

        final long timeD = currentTime - lastRefreshTime;

        boolean refreshNow = true;

        if (timeD >= 1000) {
            refreshNow = true;
            // Only immediate runs update the timestamp; the delayed run does not. After a delayed
            // run at 1000 ms, a call at 1100 ms measures 1100 and runs at once.
            lastRefreshTime = currentTime;
        } else {
            refreshNow = false;
        }

        if (refreshNow) {
            doRefresh(types);
        } else {
            if (this.refreshDelayHandler != null) {
                return;
            }

            // The no-argument Handler binds to the calling thread's Looper. refreshRemoteConfig
            // must therefore be called from a thread that has one, such as the main thread.
            this.refreshDelayHandler = new Handler();
            this.refreshDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefresh(types);
                    // Cleared after the run so that a later throttled call can schedule again.
                    refreshDelayHandler = null;
                }
            }, 1000 - timeD);
        }
    }

    public ZYAGAdZone getAdZoneByName(String name) {
        return _adZones.get(name);
    }

    public ZYAGGlobalConfig getGlobalConfig() {
        return _globalConfig;
    }

    public ZYAGGlobalConfig getLocalConfig() {
        return _localConfig;
    }

    public String getSdkVersion() {
        return String.format("AdZone版本号：%s", version);
    }

    private void writeAllBytesToFile(String path, byte[] bytes) throws IOException {
        // FileOutputStream truncates an existing file, so the saved config is fully replaced.
        FileOutputStream outputStream = new FileOutputStream(path);
        outputStream.write(bytes);
        outputStream.close();
    }

    private byte[] readAllBytesFromFile(String path) throws IOException {
        FileInputStream inputStream = new FileInputStream(path);
        // The stream's available() count is taken as the file length.
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        inputStream.close();
        return bytes;
    }

    // 创建广告接口
    public ZYAGAdPlatformAdapter createPlatformAdapter(ZYAGAdPlatformConfig config) {
        // Returns null in three cases: the platform id is not registered, the platform has no
        // adapter class for this zone type, or reflective construction fails. The adapter class
        // needs a public no-argument constructor.
        ZYAGAdPlatform platform = null;
        if (this._adPlatforms.containsKey(config.platformId)) {
            platform = this._adPlatforms.get(config.platformId);
        }

        if (platform == null) {
            return null;
        }

        Class adapterClass = platform.getAdapterClass(config.zoneType);
        if (adapterClass == null) {
            return null;
        }

        ZYAGAdPlatformAdapter adapter = null;
        try {
            adapter = (ZYAGAdPlatformAdapter) adapterClass.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapter == null) {
            return null;
        }

        // The platform config is attached before the adapter is returned, so callers receive it
        // already configured.
        adapter.setConfig(config);

        return adapter;
    }

    public void init(Activity activity, String zyKey) {
        // Must run before refreshRemoteConfig or sendAnalyticsEvent. doRefresh, the config file
        // path and the network client all depend on the activity and client set here.
        this._activity = activity;
        this._zyKey = zyKey; // 开发者分配的key
        getLogger().log("zykey: " + this._zyKey);
        ZYAGUtils.setZyKey(this._zyKey);

        this._deviceSymbol = ZYAGUtils.getIMEI(this._activity);
        // "zh" becomes 1 and every other language code becomes 2.
        this._language = ZYAGUtils.getLanguage().equals("zh") ? 1 : 2;
        this._device = 3;

        _client = new OkHttpClient();

        // Started without waiting, so isIncludeProvince reads false until the response has been
        // handled.
        checkIpAddress(new ZYCheckIpAddressCallBack() {
            @Override
            public void checkIpAddressCallBack(boolean bIsInclude) {
                if (bIsInclude) {
                    isIncludes = true;
                } else {
                    isIncludes = false;
                }
            }
        });

        // A saved server config wins over the bundled asset. If neither loads, no zones exist
        // until a refresh succeeds.
        this._localConfig = this.getLocalGlobalConfig();
        if (this._localConfig != null) {
            getLogger().log("本地配置信息" + this._localConfig.toString());
        } else {
            this._localConfig = this.getDefaultConfig();
            if (this._localConfig != null) {
                getLogger().log("没有本地配置，使用默认配置");
            } else {
                getLogger().log("没有本地配置");
            }
        }

        if (this._localConfig != null) {
            this.load(this._localConfig);
        }

        getLogger().log(String.format("AdZone版本号：%s", version));
    }

    public void doRefresh(final ZoneType[] types) {
        // Each requested zone type sets one bit of p. For example, Banner (1) sets bit 0 and Video
        // (3) sets bit 2, so [Banner, Video] gives 5 and all five types give 31. Duplicates set
        // the same bit again.
        int p = 0;

        if (this._localConfig != null) {
            getLogger().log(String.format("本地配置：%s", this._localConfig.toString()));
        } else {
            getLogger().log("没有本地配置");
        }

        // 每种广告类型占一个二进制位
        for (ZoneType zoneType : types) {
            p |= 0x1 << (zoneType.getValue() - 1);
        }

        // This only reports the problem; the request below is still sent.
        if (_deviceSymbol == null && delegate != null) {
            delegate.onRefreshRemoteConfigFailed("device symbol is null");
        }

        // 拼接远程配置请求地址
        HttpUrl url = HttpUrl.get(this._configHost);
        // Keeps the base URL's path and appends the endpoint. "v" carries the local configVersion,
        // or 0 without a local config, and "p" carries the type mask.
        HttpUrl url1 = new HttpUrl.Builder().scheme(url.scheme()).host(url.host()).port(url.port()).addPathSegments(join("/", url.pathSegments())).addPathSegments("ZYConvergeServer/app/v1/gp/GetPolymerizationInfo").addQueryParameter("z", this._zyKey).addQueryParameter("s", this._deviceSymbol).addQueryParameter("l", String.valueOf(this._language)).addQueryParameter("d", String.valueOf(this._device)).addQueryParameter("p", String.valueOf(p)).addQueryParameter("si", ZYAGUtils.getVersion(this._activity)).addQueryParameter("v", String.valueOf(this._localConfig != null ? this._localConfig.configVersion : 0)).addQueryParameter("dm", Build.MODEL).addQueryParameter("sy", Build.VERSION.SDK).addQueryParameter("cv", ZYAdAggregate.version).build();

        Request request = new Request.Builder().url(url1).get().build();
        Call call = _client.newCall(request);
        // OkHttp runs these callbacks on a worker thread. Delegate calls and most reloads are
        // posted with runOnUiThread, which needs _activity from init.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure reloads the local config so that zones still get a
                // configuration.
                ZYAdAggregate.this._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZYAdAggregate.getLogger().error("远程配置获取失败：" + e.getLocalizedMessage());

                        if (ZYAdAggregate.this.delegate != null) {
                            ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                        }

                        if (ZYAdAggregate.this._localConfig != null) {
                            ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 解析json数据

                final byte[] finalBytes;

                try {
                    // The body is read on the worker thread, and only the bytes are handed to the
                    // UI thread.
                    finalBytes = response.body().bytes();
                } catch (final IOException e) {
                    e.printStackTrace();
                    getLogger().error("config parse error : " + e.getLocalizedMessage());

                    // Unlike the other failure paths, this reload runs on the worker thread. Only
                    // the delegate call is posted to the UI thread.
                    if (ZYAdAggregate.this._localConfig != null) {
                        ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                    }

                    ZYAdAggregate.this._activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed(e.getLocalizedMessage());
                            }
                        }
                    });

                    return;
                }

                ZYAdAggregate.this._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject;
                        ZYAGGlobalConfig globalConfig;
                        // Decryption, UTF-8 decoding and JSON parsing happen on the UI thread.
                        // Each failure reloads the local config, informs the delegate and stops.
                        byte[] bytes = ZYAGSecurity.decryptData(finalBytes);
                        if (bytes == null) {
                            getLogger().error("config parse error : 请检查ZYKey是否正确以及所需必要权限");

                            if (ZYAdAggregate.this._localConfig != null) {
                                ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                            }

                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + "请检查ZYKey是否正确以及所需必要权限");
                            }

                            return;
                        }

                        String jsonString;
                        try {
                            jsonString = new String(bytes, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            getLogger().error("config parse error : " + e.getLocalizedMessage());

                            if (ZYAdAggregate.this._localConfig != null) {
                                ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                            }

                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }

                            return;
                        }

                        try {
                            jsonObject = new JSONObject(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getLogger().error("config parse error : " + e.getLocalizedMessage());

                            if (ZYAdAggregate.this._localConfig != null) {
                                ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                            }

                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }

                            return;
                        }

                        // A response with no "code" keeps -1 and goes to the error branch below.
                        int errorCode = -1;

                        if (jsonObject.has("code")) {
                            try {
                                errorCode = jsonObject.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (ZYAdAggregate.this._localConfig != null) {
                                    ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                                }

                                if (ZYAdAggregate.this.delegate != null) {
                                    ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }

                                return;
                            }
                        }

                        // Only code 0 counts as success and leads to decoding the config.
                        if (errorCode == 0) {
                            globalConfig = new ZYAGGlobalConfig();

                            try {
                                globalConfig.decode(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();

                                if (ZYAdAggregate.this._localConfig != null) {
                                    ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                                }

                                if (ZYAdAggregate.this.delegate != null) {
                                    ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }

                                return;
                            }

                            getLogger().log("远程配置信息：" + globalConfig.toString());

                            // A remote config that is not newer keeps the local zones and takes
                            // only useUmeng and domainUrl from the server. With local version 5,
                            // remote 5 keeps local and remote 6 replaces it.
                            if (ZYAdAggregate.this._localConfig != null && globalConfig.configVersion <= ZYAdAggregate.this._localConfig.configVersion) {

                                ZYAdAggregate.this._localConfig.useUmeng = globalConfig.useUmeng;
                                ZYAdAggregate.this._localConfig.domainUrl = globalConfig.domainUrl;
                                ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                            } else {
                                // Saves the response JSON re-encrypted, so getLocalGlobalConfig
                                // finds it on the next start. If no path is available, the config
                                // is still adopted in memory.
                                String cfgPath = ZYAdAggregate.this.getLocalConfigPath();
                                if (cfgPath != null) {
                                    byte[] encrypted = ZYAGSecurity.encryptData(jsonObject.toString().getBytes());
                                    try {
                                        ZYAdAggregate.this.writeAllBytesToFile(cfgPath, encrypted);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        getLogger().error("config parse error : " + e.getLocalizedMessage());

                                        if (ZYAdAggregate.this._localConfig != null) {
                                            ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                                        }

                                        if (ZYAdAggregate.this.delegate != null) {
                                            ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                        }

                                        return;
                                    }
                                }

                                // The new config becomes the fallback and baseline for later
                                // refreshes as well as the applied config.
                                ZYAdAggregate.this._localConfig = globalConfig;
                                ZYAdAggregate.this.load(globalConfig);
                            }

                            getLogger().log("远程配置获取成功");

                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigSuccess();
                            }
                        } else {
                            // With a non-zero code, the local config is reloaded. The message
                            // comes from "message" when present, otherwise "unknow error".
                            if (ZYAdAggregate.this._localConfig != null) {
                                ZYAdAggregate.this.load(ZYAdAggregate.this._localConfig);
                            }

                            String errorMessage = "unknow error";
                            if (jsonObject.has("message")) {
                                try {
                                    errorMessage = jsonObject.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            getLogger().error("远程配置获取失败：" + errorMessage);

                            if (ZYAdAggregate.this.delegate != null) {
                                ZYAdAggregate.this.delegate.onRefreshRemoteConfigFailed("response error : " + errorMessage);
                            }
                        }
                    }
                });
            }
        });
    }

    private void load(ZYAGGlobalConfig config) {
        // Zone configs marked useDefaultConfigs are skipped. Existing zones are reused by name,
        // and unknown zone types are skipped. Zones missing from the new config keep their
        // previous zoneConfig. config.zoneConfigs must not be null.
        this._globalConfig = config;

        for (String key : this._globalConfig.zoneConfigs.keySet()) {
            ZYAGAdZoneConfig zoneConfig = this._globalConfig.zoneConfigs.get(key);
            if (zoneConfig.useDefaultConfigs) {
                continue;
            }

            ZYAGAdZone zone = _adZones.get(zoneConfig.zoneName);
            if (zone == null) {
                if (zoneConfig.zoneType == ZoneType.Banner) {
                    zone = new ZYAGAdZoneBanner();
                } else if (zoneConfig.zoneType == ZoneType.Interstitial) {
                    zone = new ZYAGAdZoneInterstitial();
                } else if (zoneConfig.zoneType == ZoneType.Video) {
                    zone = new ZYAGAdZoneVideo();
                } else if (zoneConfig.zoneType == ZoneType.Splash) {
                    zone = new ZYAGAdZoneSplash();
                } else if (zoneConfig.zoneType == ZoneType.Native) {
                    zone = new ZYAGAdZoneNative();
                }
                if (zone == null) {
                    continue;
                }
                _adZones.put(zoneConfig.zoneName, zone);
            }
            zone.zoneConfig = zoneConfig;
        }
    }

    public void registerPlatform(ZYAGAdPlatform platform, Activity activity) {
        // The platform is stored under typeId before onRegistered is called, so it can already be
        // found during that call.
        String platformName = platform.analyticsName();
        String sdkVersion = platform.sdkVersion();

        getLogger().log(String.format("平台：%s，SDK版本号：%s", platformName, sdkVersion));

        this._adPlatforms.put(platform.typeId(), platform);
        platform.onRegistered(activity);
    }

    public void sendAnalyticsEvent(ZYAGAdPlatformConfig config, AnalyticsEventType type) {
        // An event is sent only when a config is applied, useUmeng is 2 or 3, and an analytics URL
        // exists. useUmeng 0, 1 or any other value sends nothing.
        if (this._globalConfig == null) {
            return;
        }

        boolean use = false;
        if (this._globalConfig.useUmeng == 0) {

        } else if (this._globalConfig.useUmeng == 1) {

        } else if (this._globalConfig.useUmeng == 2 || this._globalConfig.useUmeng == 3) {
            use = true;
        }

        if (!use) {
            return;
        }

        String url = this.getAnalyticsUrl();
        if (url == null) {
            return;
        }

        if (url.isEmpty()) {
            return;
        }


        // Rebuilds the URL with the same kind of data doRefresh sends, under different parameter
        // names, plus the platform id, event code and zonePosId.
        HttpUrl httpUrl = HttpUrl.get(this.getAnalyticsUrl());
        HttpUrl httpUrl2 = new HttpUrl.Builder().scheme(httpUrl.scheme()).host(httpUrl.host()).port(httpUrl.port()).addPathSegments(join("/", httpUrl.pathSegments())).addQueryParameter("zn", this._zyKey).addQueryParameter("ud", this._deviceSymbol).addQueryParameter("lg", String.valueOf(this._language)).addQueryParameter("dv", String.valueOf(this._device)).addQueryParameter("pt", String.valueOf(config.zoneType.getValue())).addQueryParameter("pf", String.valueOf(config.platformId)).addQueryParameter("st", String.valueOf(type.getValue())).addQueryParameter("si", ZYAGUtils.getVersion(this._activity)).addQueryParameter("pd", String.valueOf(config.zonePosId)).build();

        Request request = new Request.Builder().url(httpUrl2).get().build();
        Call call = _client.newCall(request);
        // Fire and forget: both callbacks are empty, so failures and responses are ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    public void setLocalConfig(ZYAGGlobalConfig config) {
        // Replaces the fallback and version baseline without calling load, so zones keep their
        // current configs until the next load.
        this._localConfig = config;
    }

    public static void setLogger(ZYAGLogger logger) {
        // getLogger creates its default logger only while this static field is null, so a logger
        // set here is kept.
        _logger = logger;
    }

    public void setIncludeProvince(String province) {
        // The list is read when the IP check response arrives. The only check is started by init,
        // so it must be set before that response to take effect.
        this._province = province;
    }

    public boolean isIncludeProvince() {
        // Result of the IP check started in init, which is false until the check completes.
        return isIncludes;
    }
}
