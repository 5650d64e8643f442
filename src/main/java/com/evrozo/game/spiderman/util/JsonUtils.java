/*
 * Converts between Java maps and JSON text with org.json. toJson walks Map and List values
 * recursively into JSONObject and JSONArray. toMap and fromJson walk parsed JSON back into HashMap
 * and ArrayList. Other values pass through unchanged in both directions.
 */
package com.evrozo.game.spiderman.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map 与 JSON 文本互转；嵌套的对象和数组转成 Map 和 List，JSON 的 null 与 Java 的 null 互转。
 */
public class JsonUtils {

    public static String mapToJson(Map map) {
        return toJson(map).toString();
    }

    /**
     * 解析失败时返回空 Map
     */
    public static HashMap parseMap(String json) {
        // Malformed text, or a top-level array, gives an empty map instead of an exception.
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap();
        }
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                try {
                    // Keys are stringified, so a key 1 becomes "1". An entry that put rejects,
                    // such as a NaN double, is logged and left out.
                    obj.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return obj;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Any other value, such as a String, Number or Boolean, is stored as is.
        return value;
    }

    private static HashMap toMap(JSONObject obj) throws JSONException {
        HashMap map = new HashMap();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(obj.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSONObject.NULL is a sentinel compared by identity; it turns JSON null back into Java
        // null.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // Numbers come back in the type org.json parsed, for example Integer for 5 and Double for
        // 5.5.
        return value;
    }
}
