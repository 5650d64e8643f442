/*
 * Reads the text of the clipboard's first item and replies with it under the cliptext key,
 * resolving the waiting request by command name plus sender id.
 */
package com.evrozo.game.spiderman.bridge.command;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.bridge.NativeComManager;

import java.util.HashMap;

public class GetClipboardCommander extends AbstractCommander {
    @Override
    public void execute() {
        ClipboardManager cbm = (ClipboardManager) MainActivity.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard, or a first item without text, reads as "".
        ClipData clip = cbm.getPrimaryClip();
        CharSequence clipText = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        String text = clipText == null ? "" : clipText.toString();
        HashMap map = new HashMap();
        // The key cliptext is the same one SetClipboardCommander reads, so both commands share one
        // field name.
        map.put("cliptext", text);
        NativeComManager.getInstance().resolveCommand(AbstractCommander.CMD_GET_CLIP_BOARD + this.getSenderId(), map);
    }
}
