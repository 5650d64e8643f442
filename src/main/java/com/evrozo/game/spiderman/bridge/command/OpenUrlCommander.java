/*
 * Opens the message's url through an ACTION_VIEW intent and sends no reply; missing data or a
 * missing url key does nothing.
 */
package com.evrozo.game.spiderman.bridge.command;

import android.content.Intent;
import android.net.Uri;

import com.evrozo.game.spiderman.MainActivity;

import java.util.Map;

public  class OpenUrlCommander extends AbstractCommander {

    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        if (data.containsKey("url")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url").toString()));
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector, with the BROWSABLE category, leaves the system to
            // choose a handler for the link.
            it.setComponent(null);
            it.setSelector(null);
            MainActivity.getInstance().startActivity(it);
        }
    }
}
