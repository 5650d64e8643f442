/*
 * Sends info, error and warning messages to Android's Log at the matching level, all under the tag
 * ZYAG.
 */
package com.telnodex.zyadaggregate;

import android.util.Log;

class ZYAGBaseLogger implements ZYAGLogger {
    @Override
    public void log(String logMessage) {
        Log.i("ZYAG", logMessage);
    }

    @Override
    public void error(String logMessage) {
        Log.e("ZYAG", logMessage);
    }

    @Override
    public void warning(String logMessage) {
        Log.w("ZYAG", logMessage);
    }
}
