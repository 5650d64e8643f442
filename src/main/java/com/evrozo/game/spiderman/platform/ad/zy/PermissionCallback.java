/*
 * Receives permission outcomes: onAllGranted, or denied and granted name lists.
 */
package com.evrozo.game.spiderman.platform.ad.zy;

import java.util.List;

public interface PermissionCallback {
    public void onAllGranted();
    public void onGranted(List<String> grantedList);
    public void onDenied(List<String> deniedList);
}
