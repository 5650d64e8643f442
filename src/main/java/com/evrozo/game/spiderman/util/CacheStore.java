/*
 * Persists the game cache as one JSON string under a single SharedPreferences key. setContext must
 * run before any load or save, because prefs() uses the stored context.
 */
package com.evrozo.game.spiderman.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏缓存：整份 Map 以 JSON 存在 SharedPreferences 里，重启后仍在。
 */
public class CacheStore {
    private static final String PREFS = "game_cache";
    private static final String KEY = "cache";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static HashMap loadCache() {
        String json = prefs().getString(KEY, null);
        // An absent value gives an empty map, and so does unparsable JSON, through parseMap.
        return json == null ? new HashMap() : JsonUtils.parseMap(json);
    }

    public static void saveCache(Map data) {
        // apply writes asynchronously; each save replaces the whole stored map.
        prefs().edit().putString(KEY, JsonUtils.mapToJson(data)).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
