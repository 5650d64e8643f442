/*
 * Decodes base64 image data from the message and saves it to the gallery, or shows a toast when
 * the base64 key is missing.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.util.BitmapUtils;
import com.evrozo.game.spiderman.util.ToastUtils;

import java.util.Map;

public  class SaveImageCommander extends AbstractCommander {

    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        if (data.containsKey("base64")) {
            // The current time in milliseconds is appended so each save gets its own name.
            BitmapUtils.saveToGallery(BitmapUtils.decodeBase64(data.get("base64").toString()), "ffarmS" + System.currentTimeMillis());
        } else {
            ToastUtils.showToast("Native未接收到图片数据");
        }
    }
}
