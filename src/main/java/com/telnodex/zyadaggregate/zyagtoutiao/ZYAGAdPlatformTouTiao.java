/*
 * Main TouTiao platform, a lazily created singleton that lists five adapter classes and runs the
 * process-wide SDK setup. initSdk must run before get, which throws while the static flag is
 * unset. sdkVersion skips that check and asks TTAdSdk directly. The enum name, analytics name and
 * type id 9 identify this platform; the native and video-interstitial platforms take their SDK
 * version from it.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformTouTiao extends ZYAGAdPlatform {

    private static ZYAGAdPlatformTouTiao _instance;
    /**
     * Static, so it is shared by the whole process; initSdk sets it and nothing clears it.
     */
    private static boolean isInitSdk = false;

    private ZYAGAdPlatformTouTiao() {
    }

    /**
     * Reads the app label from its string resource and returns null on any failure, for example
     * when the label is a literal string with no resource id.
     */
    private static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ZYAGAdPlatformTouTiao instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformTouTiao();
        }
        return _instance;
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> adapterClasses = new ArrayList<>();
        // The order of this list is the order in which the adapters are registered.
        adapterClasses.add(ZYAGTouTiaoVideoAdapter.class);
        adapterClasses.add(ZYAGTouTiaoInterstitialAdapter.class);
        adapterClasses.add(ZYAGTouTiaoBannerAdapter.class);
        adapterClasses.add(ZYAGTouTiaoSplashAdapter.class);
        adapterClasses.add(ZYAGTouTiaoNativeAdapter.class);
        return adapterClasses;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeTouTiao";
    }

    @Override
    public String analyticsName() {
        return "TouTiao";
    }

    @Override
    public int typeId() {
        return 9;
    }

    @Override
    public String sdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    public TTAdManager get() {
        if(!isInitSdk){
            // Fails loudly instead of returning a manager that has not been set up.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public void initSdk(Context context, String appId){
        if(!isInitSdk){
            // The flag is set first, so a later call, even with a different appId, is ignored.
            isInitSdk = true;
            String appName = getAppName(context);
            // Falls back to a fixed app name when the label cannot be read.
            appName = appName == null ? "APP测试媒体" : appName;
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(false)
                            .appName(appName)
                            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                            .debug(false)
                            //允许直接下载的网络状态集合
                            .directDownloadNetworkType(4, 5, 3)
                            .supportMultiProcess(false)//是否支持多进程
                            .build());
        }
    }

}
