// Stand-in for the Kgame channel SDK (com.yayawan): the exit callback.
package com.yayawan.callback;

public interface YYWExitCallback {
    void onExit();
}
