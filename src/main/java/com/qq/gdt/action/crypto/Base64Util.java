package com.qq.gdt.action.crypto;

import android.util.Base64;

/**
 * Thin wrappers over android.util.Base64 with fixed flags.
 */
public class Base64Util {
    // one line, no breaks
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // accepts line breaks, as in the built-in key
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
