// Stand-in for the Egret native runtime (org.egret.runtime): the interface JS messages reach native code through.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
