// Stand-in for the TouTiao ad SDK: an image of a native ad; a placeholder has none to fetch.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    TTImage() {
    }

    public String getImageUrl() {
        return "";
    }

    public boolean isValid() {
        return false;
    }
}
