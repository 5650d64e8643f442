// Stand-in for the TouTiao ad SDK: the constants its callers use (values as the callers' literals imply).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    // 1 竖屏, 2 横屏
    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
