/*
 * Holds one shared instance of each platform integration, created lazily on the first getter call
 * and returned unchanged afterwards. State kept inside an instance, such as the pending reward
 * command in ZyAdPlatform, therefore persists across every caller. The ad getter builds
 * ZyAdPlatform, so AdAggregator is never produced here.
 */
package com.evrozo.game.spiderman.platform;

import com.evrozo.game.spiderman.platform.sdk.GdtPlatform;
import com.evrozo.game.spiderman.platform.sdk.KgamePlatform;
import com.evrozo.game.spiderman.platform.sdk.UmengPlatform;
import com.evrozo.game.spiderman.platform.ad.AdPlatform;
import com.evrozo.game.spiderman.platform.ad.ZyAdPlatform;

/** 平台注册 */
public class PlatformRegistry {
    private static PlatformSdk kgame;
    private static PlatformSdk umeng;
    private static PlatformSdk gdt;
    private static AdPlatform adPlatform;

    // Kgame 渠道
    public static PlatformSdk getKgame() {
        // Creation happens only while the field is still null. Every later call returns the same
        // object.
        if (kgame == null) {
            kgame = new KgamePlatform();
        }
        return kgame;
    }

    // 友盟
    public static PlatformSdk getUmeng() {
        if (umeng == null) {
            umeng = new UmengPlatform();
        }
        return umeng;
    }

    // 腾讯
    public static PlatformSdk getGdt() {
        if (gdt == null) {
            gdt = new GdtPlatform();
        }
        return gdt;
    }

    // 广告
    public static AdPlatform getAdPlatform() {
        if(adPlatform == null) {
            // The concrete ad implementation is chosen here.
            adPlatform = new ZyAdPlatform();
        }

        return  adPlatform;
    }
}
