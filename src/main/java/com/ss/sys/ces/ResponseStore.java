package com.ss.sys.ces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last accepted reply of StoreRequest in memory, where the app reads it back from stored.
 */
public class ResponseStore {
    /**
     * Volatile, so a reply saved on one thread is seen by readers on others.
     */
    public static volatile String stored = null;

    // a reply is valid when it is a JSON object
    public static boolean isValid(String result) {
        try {
            // Only a JSON object passes; a top-level array or a bare value fails.
            new JSONObject(result);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void save(String result) {
        stored = result;
    }
}
