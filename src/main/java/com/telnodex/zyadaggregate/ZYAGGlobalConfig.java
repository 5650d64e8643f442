/*
 * Parses the JSON config. The required cf object gives the version, domain URL and the uu setting.
 * Each entry of the optional pf array becomes a ZYAGAdPlatformConfig, grouped into a
 * ZYAGAdZoneConfig by zone name. decode must run before toString, which iterates zoneConfigs.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZYAGGlobalConfig {

    public String domainUrl;

    public int configVersion;

    public HashMap<String, ZYAGAdZoneConfig> zoneConfigs;

    public int useUmeng;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("configVersion = %d\n", configVersion));
        sb.append(String.format("useUmeng = %d\n", useUmeng));
        sb.append(String.format("domainUrl = %s\n", domainUrl));
        // zoneConfigs is a HashMap, so zones print in no fixed order.
        for (ZYAGAdZoneConfig config : zoneConfigs.values()) {
            sb.append("\n" + config.zoneName);
            sb.append(config.toString());
        }

        return sb.toString();
    }

    public void encode(JSONObject obj) {}

    public void decode(JSONObject obj) throws JSONException {

        // getJSONObject throws JSONException when cf is missing. Inside cf, the keys vn, uu and du
        // are optional and default to 0, 3 and a fixed URL.
        JSONObject cfObject = obj.getJSONObject("cf");
        configVersion = cfObject.has("vn") ? cfObject.getInt("vn") : 0;
        useUmeng = cfObject.has("uu") ? cfObject.getInt("uu") : 3;
        domainUrl = cfObject.has("du") ? cfObject.getString("du") : "http://adconfig.example:8080/";
        zoneConfigs = new HashMap<>();

        // A missing or JSON-null pf leaves zoneConfigs empty.
        if (obj.has("pf") && !obj.isNull("pf")) {
            JSONArray platformArray = obj.getJSONArray("pf");

            for (int i = 0; i < platformArray.length(); i++) {
                JSONObject platformObj = platformArray.getJSONObject(i);
                ZYAGAdPlatformConfig platformConfig = new ZYAGAdPlatformConfig();
                platformConfig.decode(platformObj);

                // Platforms sharing a zoneName are appended to one zone config in array order.
                ZYAGAdZoneConfig zoneConfig = null;
                if (zoneConfigs.containsKey(platformConfig.zoneName)) {
                    zoneConfig = zoneConfigs.get(platformConfig.zoneName);
                } else {
                    zoneConfig = new ZYAGAdZoneConfig();
                    zoneConfig.useDefaultConfigs = false;
                    zoneConfig.platformConfigs = new ArrayList<>();
                    zoneConfig.zoneType = platformConfig.zoneType;
                    zoneConfig.zoneName = platformConfig.zoneName;

                    // 必须有名称才使用
                    if (zoneConfig.zoneType.getValue() != 0 && zoneConfig.zoneName != null && !zoneConfig.zoneName.isEmpty()) {
                        // An entry whose zone type value is 0 or whose name is empty gets a fresh
                        // config that is never stored, so its platform is dropped.
                        zoneConfigs.put(zoneConfig.zoneName, zoneConfig);
                    }
                }

                zoneConfig.platformConfigs.add(platformConfig);
            }
        }
    }
}
