/*
 * Read-only access to a parsed video ad: the playback URL, description, icon, title and duration,
 * plus the image, text, button label and link shown after playback ends. In the shown
 * implementation, a key missing from the response yields null.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceVideo extends ZYAGCommonApiResource {
    String    getVideoUrl();          // 视频资源地址
    String    getDesc();              // 描述信息
    String    getIconUrl();           // 图标地址
    String    getTitle();             // 视频标题
    String    getDuration();          // 视频时长
    String    getEndimgUrl();         // 播完后显示的图片地址
    String    getEndtitle();          // 播完后显示的文字
    String    getEndbutton();         // 播完后显示的按钮文字
    String    getEndbuttonUrl();      // 跳转链接
}
