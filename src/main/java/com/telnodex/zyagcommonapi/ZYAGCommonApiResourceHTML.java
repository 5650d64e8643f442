/*
 * HTML creative: markup for a WebView, plus a page address.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceHTML extends ZYAGCommonApiResource {
    String getHTMLCode();         // HTML 代码

    String getPageUrl();          // 页面地址
}
