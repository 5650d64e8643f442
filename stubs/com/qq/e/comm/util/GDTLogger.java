// Stand-in for the Tencent ad SDK (com.qq.e): the SDK's logger, writing to logcat.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    private static final String TAG = "GDTLogger";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
