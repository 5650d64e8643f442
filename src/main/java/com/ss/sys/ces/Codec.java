package com.ss.sys.ces;

import android.util.Base64;

/**
 * Reply bodies come as Base64 text (line breaks allowed).
 */
public class Codec {
    public static byte[] decode(byte[] body) {
        // DEFAULT skips line breaks; malformed input throws IllegalArgumentException.
        return Base64.decode(body, Base64.DEFAULT);
    }
}
