// Stand-in for the TouTiao ad SDK: told when the app may exit after the install prompt on exit.
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface ExitInstallListener {
    void onExitInstall();
}
