/*
 * The two kinds of click action: open a web page or download.
 */
package com.telnodex.zyagcommonapi;

enum ZYAGCommonApiActionType {
    OpenWebPage,
    Download
}
