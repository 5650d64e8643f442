package com.telnodex.zyadaggregate;

/**
 * Lifecycle and back-press hooks are no-ops by default, so adapters override only the ones they
 * use.
 */
public abstract class ZYAGAdPlatformVideoAdapter extends ZYAGAdPlatformAdapter {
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

    /**
     * 返回键
     */
    public void onBackPressed() {
    }
}
