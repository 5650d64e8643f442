/*
 * Describes one ad platform by its ID, names and SDK version, and lists its adapter classes. On
 * first use, getAdapterClass sorts that list by zone type. It checks each class against the
 * banner, interstitial, splash, video and native adapter bases, and afterwards answers from the
 * cached map.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告平台信息
 */
public abstract class ZYAGAdPlatform {
    /**
     * 广告平台 Id, 用来对应 ZYAGAdPlatformConfig 中的 platformId 属性.
     */
    public abstract int typeId();
    /**
     * 广告平台 Name
     */
    public abstract String typeEnumName();

    /**
     * 广告平台 SDK 版本
     */
    public abstract String sdkVersion();

    /**
     * 统计使用的名称
     */
    public abstract String analyticsName();

    /**
     * 广告适配器类型
     */
    public abstract ArrayList<Class> getAdapterClasses();

    /**
     * Built on the first getAdapterClass call and never rebuilt, so later changes to what
     * getAdapterClasses() returns are not seen.
     */
    protected HashMap<ZYAdAggregate.ZoneType, Class> _adapterClasses;
    public Class getAdapterClass(ZYAdAggregate.ZoneType zoneType){
        if(_adapterClasses==null){
            _adapterClasses = new HashMap<>();
            // A class that matches several bases is filed only under the first one checked, and a
            // later class for the same zone type replaces an earlier one. Classes that match none
            // are skipped, so a zone type with no adapter gives null.
            for(Class adapterClass:getAdapterClasses()){
                if(ZYAGAdPlatformBannerAdapter.class.isAssignableFrom(adapterClass)){
                    _adapterClasses.put(ZYAdAggregate.ZoneType.Banner,adapterClass);
                }
                else if(ZYAGAdPlatformInterstitialAdapter.class.isAssignableFrom(adapterClass)){
                    _adapterClasses.put(ZYAdAggregate.ZoneType.Interstitial,adapterClass);
                }
                else if(ZYAGAdPlatformSplashAdapter.class.isAssignableFrom(adapterClass)){
                    _adapterClasses.put(ZYAdAggregate.ZoneType.Splash,adapterClass);
                }
                else if(ZYAGAdPlatformVideoAdapter.class.isAssignableFrom(adapterClass)){
                    _adapterClasses.put(ZYAdAggregate.ZoneType.Video,adapterClass);
                }
                else if(ZYAGAdPlatformNativeAdapter.class.isAssignableFrom(adapterClass)){
                    _adapterClasses.put(ZYAdAggregate.ZoneType.Native,adapterClass);
                }
            }
        }
        return _adapterClasses.get(zoneType);
    }

    public void onRegistered(Activity activity) {

    }
}
