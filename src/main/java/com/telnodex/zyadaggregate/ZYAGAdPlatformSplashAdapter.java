package com.telnodex.zyadaggregate;

/**
 * Pause and resume do nothing by default, so subclasses override only what they need.
 */
public abstract class ZYAGAdPlatformSplashAdapter extends ZYAGAdPlatformAdapter {
    /**
     * 宿主 Activity 暂停
     */
    public void onPause() {
    }

    /**
     * 宿主 Activity 恢复
     */
    public void onResume() {
    }
}
