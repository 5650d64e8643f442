// Stand-in for the Kgame channel SDK (com.yayawan): the opening animation's callback.
package com.yayawan.callback;

public interface YYWAnimCallBack {
    void onAnimCancel(String s, Object o);

    void onAnimFailed(String s, Object o);

    void onAnimSuccess(String s, Object o);
}
