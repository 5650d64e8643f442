/*
 * Click action that opens the landing page returned by getPageUrl.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiActionOpenWebPage extends ZYAGCommonApiAction {
    String getPageUrl();          // 落地页地址
}
