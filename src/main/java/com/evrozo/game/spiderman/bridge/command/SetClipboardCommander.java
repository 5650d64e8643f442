/*
 * Puts the message's cliptext on the system clipboard as plain text, shows a toast when that key
 * is missing, and sends no reply.
 */
package com.evrozo.game.spiderman.bridge.command;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.util.ToastUtils;

import java.util.Map;

public  class SetClipboardCommander extends AbstractCommander {

    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        if (data.containsKey("cliptext")) {
            String cliptext = data.get("cliptext").toString();
            ClipboardManager cbm = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label text is only the clip's description; GetClipboardCommander reads the item
            // text, not this label.
            cbm.setPrimaryClip(ClipData.newPlainText("text", cliptext));
        } else {
            ToastUtils.showToast("无cliptext");
        }
    }
}
