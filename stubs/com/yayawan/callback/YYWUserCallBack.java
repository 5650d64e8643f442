// Stand-in for the Kgame channel SDK (com.yayawan): the login callback.
package com.yayawan.callback;

import com.yayawan.domain.YYWUser;

public interface YYWUserCallBack {
    void onCancel();

    void onLoginFailed(String s, Object o);

    void onLoginSuccess(YYWUser user, Object o);

    void onLogout(Object o);
}
