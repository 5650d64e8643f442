/*
 * When the channel SDK reports an exit, shows a short toast and then hands over to MainActivity's
 * confirm-before-exit flow.
 */
package com.evrozo.game.spiderman.platform.sdk.callback;

import android.widget.Toast;

import com.evrozo.game.spiderman.MainActivity;
import com.yayawan.callback.YYWExitCallback;

/**
 * 退出回调
 */

public class ExitCallback implements YYWExitCallback {

    @Override
    public void onExit() {

        Toast.makeText(MainActivity.getInstance(),"退出回调",Toast.LENGTH_SHORT).show();

        MainActivity.getInstance().exitWithConfirm();
    }
}
