package com.ss.sys.ces;

import android.content.Context;

import com.ss.sys.ces.holder.Service;

/**
 * Values the requests put in their query, and the reply flag StatusRequest sets.
 */
public class SdkConfig {
    // set by StatusRequest on its own thread, read by others
    public static volatile boolean hasReply = false;
    /**
     * Starts empty, not null.
     */
    public static String appKey = "";
    // never null: buildQuery calls deviceId.length()
    public static String deviceId = "";

    /**
     * Each call makes a new Service.
     */
    public static Service createService(Context context, String path) {
        return new Service(context, path);
    }
}
