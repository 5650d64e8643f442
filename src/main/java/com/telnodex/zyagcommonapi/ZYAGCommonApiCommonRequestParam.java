/*
 * Builds the JSON body of an ad request from the configured symbol and zone type, plus device,
 * network, carrier and location data read from the activity. setSymbol and setZoneType should run
 * before toParamDict. That method starts location tracking, derives the slot type and size, maps
 * network and carrier codes, gathers device identifiers, then nests all of it as a JSON string
 * under "mobileinfo" next to "device" and "symbol".
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonRequestParam implements ZYAGCommonApiRequestParam {
    private String _symbol;
    private ZYAGCommonApiAdZoneType _zoneType;

    @Override
    public String getSymbol() {
        return _symbol;
    }

    @Override
    public ZYAGCommonApiAdZoneType getZoneType() {
        return _zoneType;
    }

    public void setSymbol(String _symbol) {
        this._symbol = _symbol;
    }

    public void setZoneType(ZYAGCommonApiAdZoneType _zoneType) {
        this._zoneType = _zoneType;
    }

    /**
     * A JSONException in either block is only logged, and the dict is returned with whatever keys
     * were put before the failure.
     */
    @Override
    public JSONObject toParamDict(Activity activity) {
        //初始化GPS定位功能
        LocationUtil.initLocation(activity);

        // These stay 0 when the zone type is null or not one of the three handled types, giving
        // adtype 0 and a 0x0 slot.
        int adzoneType   = 0;
        int w            = 0;
        int h            = 0;

        // Banner gives type 1 and 320x50, Interstitial gives 2 and 480x320, and Video gives 3
        // sized to the full screen from getScreenSize.
        if (_zoneType == ZYAGCommonApiAdZoneType.Banner) {
            adzoneType      = 1;
            w               = 320;
            h               = 50;
        }
        else {
            if(_zoneType == ZYAGCommonApiAdZoneType.Interstitial) {
                adzoneType  = 2;
                w           = 480;
                h           = 320;
                
            }
            else if (_zoneType == ZYAGCommonApiAdZoneType.Video) {
                adzoneType  = 3;
                w           = ZYAGCommonApiUtils.getScreenSize(activity).x;
                h           = ZYAGCommonApiUtils.getScreenSize(activity).y;
            }
        }

        String ipAddress    = ZYAGCommonApiUtils.getIPAddress();
        String language     = ZYAGCommonApiUtils.getLanguage();
        boolean isChinese   = language.contains("zh");
        // Anything other than landscape, including an undefined orientation, leaves this false, so
        // "orientation" is sent as 0.
        boolean isLandscape = false;

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
        else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        // map the local network type to the request's net code
        int netType = ZYAGCommonApiUtils.getNetType(activity);
        // Remaps the helper's code: 1 becomes 2, 3 becomes 4 and 4 becomes 5; any other value,
        // such as 2, is sent as 0.
        switch (netType) {
            case 1:
                netType = 2;
                break;
            case 4:
                netType = 5;
                break;
            case 3: {
                netType = 4;
                break;
            }
            default: {
                netType = 0;
            }
        }

        // The -1 is always overwritten, since every branch of the chain below assigns a value.
        int carrierType = -1;

        // The operator code is compared as an exact string; a code in none of the three groups,
        // including an empty string, yields carrier 0.
        String operatorNum = ZYAGCommonApiUtils.getOperatorNum(activity);

        if (operatorNum.equals("46000")
                || operatorNum.equals("46002")
                || operatorNum.equals("46007")) {
            carrierType = 1;
        }
        else if (operatorNum.equals("46001")
                ||operatorNum.equals("46006")) {
            carrierType = 2;
        }
        else if (operatorNum.equals("46003")
                ||operatorNum.equals("46005")) {
            carrierType = 3;
        }
        else {
            carrierType = 0;
        }

        //"mac": "12-34-56-ab-45-ab"
        String macString = ZYAGCommonApiUtils.getMacAddress(activity);

        String imei = ZYAGCommonApiUtils.getIMEI(activity);

        String androidid = ZYAGCommonApiUtils.getAndroidID(activity);

        // dvw/dvh are always the full screen size, independent of the slot w/h, which depend on
        // the zone type.
        Point screenSize = ZYAGCommonApiUtils.getScreenSize(activity);
        String appDisplayname = ZYAGCommonApiUtils.getPackageDisplayName(activity);
        
        JSONObject mobileinfoDic = new JSONObject();
        try {
            mobileinfoDic.put("adtype", adzoneType);
            mobileinfoDic.put("pack", activity.getPackageName());
            mobileinfoDic.put("app_ver", ZYAGCommonApiUtils.getPackageVersion(activity));
            mobileinfoDic.put("brd", ZYAGCommonApiUtils.getDeviceManufacturer());
            mobileinfoDic.put("model",ZYAGCommonApiUtils.getDeviceModel());
            mobileinfoDic.put("orientation",isLandscape ? 1 : 0); // 0:软件竖屏 1 横屏
            mobileinfoDic.put("dvw",screenSize.x);
            mobileinfoDic.put("dvh",screenSize.y);
            mobileinfoDic.put("net",netType);
            mobileinfoDic.put("carrier",carrierType);
            mobileinfoDic.put("deny",ZYAGCommonApiUtils.getScreenDensity(activity));
            mobileinfoDic.put("mac", macString);
            mobileinfoDic.put("imei", imei);
            mobileinfoDic.put("android_id", androidid);
            mobileinfoDic.put("os_version", ZYAGCommonApiUtils.getAndroidSystemVersionName());
            mobileinfoDic.put("device_type", ZYAGCommonApiUtils.isTabletDevice(activity)? 1 : 0);

            mobileinfoDic.put("w", w);
            mobileinfoDic.put("h", h);
            mobileinfoDic.put("ip", ipAddress);
            // Reads LocationUtil's static fields after initLocation ran at the start of this
            // method, sending whatever values they hold at that moment.
            mobileinfoDic.put("lat", LocationUtil.latitude);
            mobileinfoDic.put("lon", LocationUtil.longitude);
            mobileinfoDic.put("ua", ZYAGCommonApiUtils.getUserAgent(activity));
            mobileinfoDic.put("app_name", appDisplayname);
            mobileinfoDic.put("uid", "");//always empty
            mobileinfoDic.put("vendor", ZYAGCommonApiUtils.getDeviceBrand());// e.g. huawei/HUAWEI

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject paramDict = new JSONObject();
        try {
            paramDict.put("device", 2); // 固定2
            // Stored as JSON text, not as a nested object, so the server receives "mobileinfo" as
            // an escaped string.
            paramDict.put("mobileinfo", mobileinfoDic.toString());
            // org.json's put with a null value removes the key, so if setSymbol was never called,
            // the body has no "symbol" at all.
            paramDict.put("symbol", this._symbol);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramDict;
    }
}
