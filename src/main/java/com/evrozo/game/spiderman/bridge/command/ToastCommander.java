/*
 * Shows the message's text as a toast; missing data, a missing text key or empty text shows
 * nothing.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.util.ToastUtils;

import java.util.Map;

public  class ToastCommander extends AbstractCommander {

    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        if (data.containsKey("text")) {
            String text = data.get("text").toString();
            // 避免气泡显示空的text
            if (text.length() > 0) {
                ToastUtils.showToast(text);
            }
        }
    }
}
