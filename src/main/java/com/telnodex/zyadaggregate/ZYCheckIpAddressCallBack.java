/*
 * Callback reporting whether an IP-based city lookup found the location included.
 */
package com.telnodex.zyadaggregate;

/**
 * 根据IP查询所在城市的回调
 */
public interface ZYCheckIpAddressCallBack {
    void checkIpAddressCallBack(boolean bIsInclude);
}
