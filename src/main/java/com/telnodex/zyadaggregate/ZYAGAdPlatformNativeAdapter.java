/*
 * Base for native ads whose title, description, image URLs and icon URL the app lays out itself.
 * The base versions of display, click and complete only notify the delegate through onDisplay,
 * onClicked and onComplete.
 */
package com.telnodex.zyadaggregate;

import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ZYAGAdPlatformNativeAdapter extends ZYAGAdPlatformAdapter {

    /**
     * 广告标题
     */
    public abstract String getAdTitle();

    /**
     * 广告描述
     */
    public abstract String getAdDescription();

    /**
     * 广告图片地址
     */
    public abstract ArrayList<String> getImageUrls();

    /**
     * 广告ICON
     */
    public abstract String getIconUrl();


    /**
     * Only reports the display to the delegate; this base version adds nothing to the container.
     */
    public void display(ViewGroup container){
        getDelegate().onDisplay(this);
    }

    public void click(){
        getDelegate().onClicked(this);
    }


    public void complete(){
        getDelegate().onComplete(this);
    }

}
