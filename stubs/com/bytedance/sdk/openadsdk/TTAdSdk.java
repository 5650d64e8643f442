// Stand-in for the TouTiao ad SDK: the entry point; keeps the config it is given and one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        // The context is ignored; the real init uses it.
        TTAdSdk.config = config;
    }

    /** The one manager, also before init (its version is read when a platform registers). */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
