// Stand-in for the TouTiao ad SDK: the ad manager (version, ad loaders, install prompt on exit).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

public class TTAdManager {
    static final String SDK_VERSION = "1.0.0-standin";

    TTAdManager() {
    }

    /**
     * A fixed string here, not the real SDK's version.
     */
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Placeholder ads download nothing, so there is never an install to offer: false, listener untouched. */
    public boolean tryShowInstallDialogWhenExit(Activity activity, ExitInstallListener listener) {
        return false;
    }
}
