/*
 * Writes error and warning messages to the Android log under the fixed tag "crypto".
 */
package com.qq.gdt.action.crypto;

import android.util.Log;

public class Logger {
    private static final String TAG = "crypto";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
