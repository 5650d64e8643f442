/*
 * Initializes the ad SDK at most once per process and hands out its ad manager. init builds a
 * config whose app id comes from the "ttadID" meta-data on the main activity, passes it to
 * TTAdSdk.init, and then sets a static flag. getAdManager throws until that flag is set, so init
 * must run before any ad class builds its native loader.
 */
package com.evrozo.game.spiderman.platform.ad.bytedance;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evrozo.game.spiderman.MainActivity;

public class AdSdkManager {
    /**
     * Set only after TTAdSdk.init returns; getAdManager checks it.
     */
    private static boolean initialized = false;

    /**
     * Throws a RuntimeException instead of returning the manager when init has not run yet.
     */
    public static TTAdManager getAdManager() {
        if(!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    private static void initSdk(Context context) {
        // Repeated init calls do nothing once the flag is set.
        if(!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        try {
            // The meta-data is read through MainActivity's instance, not the passed context. Any
            // exception in this block, such as a missing key making id null, falls through to the
            // null return below.
            Object id = MainActivity.getInstance().getPackageManager().getActivityInfo(
                    MainActivity.getInstance().getComponentName(),
                    PackageManager.GET_META_DATA)
                    .metaData.get("ttadID");

            return new TTAdConfig.Builder()
                    .appId(id.toString())
                    .useTextureView(true) //使用TextureView控件播放视频
                    .appName("蜘蛛超人")
                    .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)//是否支持多进程
                    .build();
        } catch (Exception e) {

        }
        return null;
    }
}
