/*
 * Holds the settings of one platform slot and converts them to and from a JSON object with short
 * keys. decode fills every field except enable and uses defaults for missing keys. encode writes
 * those same fields back under the same keys.
 */
package com.telnodex.zyadaggregate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告平台配置节点
 */
public class ZYAGAdPlatformConfig {
    /**
     * 广告平台名称
     */
    public String zoneName;
    /**
     * 广告平台 Id
     */
    public int platformId;
    /**
     * 广告平台 APP ID
     */
    public String appId;
    /**
     * 广告平台 ZONE ID
     */
    public String zoneId;
    /**
     * 百分比
     */
    public int percentage;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 广告位类型
     */
    public ZYAdAggregate.ZoneType zoneType;
    /**
     * 广告位序号
     */
    public int zonePosId;
    /**
     * 启用标记
     */
    public boolean enable = true;

    /**
     * Auto-refresh delay in seconds; banner adapters use it as the length of their completion
     * timer.
     */
    public int delay;


    /**
     * zoneType must be set, because its value is read for the pti key.
     */
    public void encode(JSONObject obj) throws JSONException {
        obj.put("pn", zoneName);
        obj.put("pi", platformId);
        obj.put("pk", appId);
        obj.put("ppk", zoneId);
        obj.put("pe", percentage);
        obj.put("or", priority);
        obj.put("pti", zoneType.getValue());
        obj.put("pd", zonePosId);
        obj.put("dl", delay);
    }

    public void decode(JSONObject obj) throws JSONException {
        // A missing key gives an empty string or 0, except percentage, which defaults to 100. A
        // missing pti leaves zoneType null. Only dl also accepts an explicit JSON null.
        zoneName = obj.has("pn") ? obj.getString("pn") : "";
        platformId = obj.has("pi") ? obj.getInt("pi") : 0;
        appId = obj.has("pk") ? obj.getString("pk") : "";
        zoneId = obj.has("ppk") ? obj.getString("ppk") : "";
        percentage = obj.has("pe") ? obj.getInt("pe") : 100;
        priority = obj.has("or") ? obj.getInt("or") : 0;
        zoneType = obj.has("pti") ? ZYAdAggregate.ZoneType.valueOfInt(obj.getInt("pti")) : null;
        zonePosId = obj.has("pd") ? obj.getInt("pd") : 0;
        //自动轮播时间
        delay = obj.has("dl") && !obj.isNull("dl") ? obj.getInt("dl") : 0;

    }

    /**
     * Debug text with one field per line; it leaves out zone name, zone type and position.
     */
    @Override
    public String toString() {
        String info = "";
        info += String.format("platfromId = %d\n", platformId);
        info += String.format("appId = %s\n", appId);
        info += String.format("zoneId = %s\n", zoneId);
        info += String.format("percentage = %d\n", percentage);
        info += String.format("priority = %d\n", priority);
        info += String.format("enable = %b\n", enable);
        info += String.format("delay = %d\n", delay);
        return info;
    }
}
