/*
 * Loads one native ad from the TouTiao SDK and exposes its title, description, icon and image URLs
 * so the app can build its own layout. It then registers that layout with the SDK for clicks and
 * impressions. loadAd checks the config and sends the request; onNativeAdLoad keeps the first
 * result and reports onReceiveAd, or reports a failure. The getters and display log and return
 * early until an ad is held. After display, the SDK's interaction callbacks on this adapter become
 * onClicked and onDisplay calls to the delegate.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformNativeAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

public class ZYAGTouTiaoNativeAdapter extends ZYAGAdPlatformNativeAdapter implements TTAdNative.NativeAdListener, TTNativeAd.AdInteractionListener {

    private TTAdNative mTTAdNative;
    /**
     * Set only by a non-empty load result; isAdAvailable and every getter depend on it being
     * non-null.
     */
    private TTNativeAd nativeAd;

    @Override
    public boolean isAdAvailable() {
        return nativeAd != null;
    }

    @Override
    public void loadAd() {
        // Both appId and zoneId must be non-null and non-empty; otherwise the delegate gets
        // AdZoneIdEmpty and nothing is requested.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity().getApplicationContext());

        // Asks for a single ad with 640x320 images; the native ad type value is passed to the SDK
        // unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640,320)
                .setAdCount(1)
                .setNativeAdType(2)
                .build();
        // The result arrives later through onNativeAdLoad or onError on this adapter.
        mTTAdNative.loadNativeAd(adSlot, this);
    }

    @Override
    public void showAd() {

    }

    @Override
    public void complete() {
        super.complete();
    }

    @Override
    public void unload() {

    }

    @Override
    public void onError(int code, String message) {
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // An empty result is reported as a failure.
        if (ads == null || ads.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "on FeedAdLoaded: ad is null!");
        }else {
            // The activity is given to the ad for app downloads before the delegate is told an ad
            // is available.
            nativeAd = ads.get(0);
            nativeAd.setActivityForDownloadApp(getContainerActivity());
            getDelegate().onReceiveAd(this);
        }
    }

    /**
     * Creative clicks and ordinary clicks both report the same onClicked, so the delegate cannot
     * tell them apart.
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        getDelegate().onDisplay(this);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        getDelegate().onClicked(this);
    }

    @Override
    public String getAdTitle() {
        // Each getter logs and returns null while no ad is held.
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }

        return nativeAd.getTitle();
    }

    @Override
    public String getAdDescription() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }

        return nativeAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }

        // An ad without an icon has no icon URL.
        return nativeAd.getIcon() == null ? null : nativeAd.getIcon().getImageUrl();
    }

    @Override
    public ArrayList<String> getImageUrls() {
        // With no ad held this returns null; otherwise it returns a new list of image URLs in the
        // ad's order, which is empty when the ad has no images.
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return null;
        }

        ArrayList<String> ret = new ArrayList<>();

        for (TTImage img : nativeAd.getImageList()) {
            ret.add(img.getImageUrl());
        }

        return ret;
    }

    @Override
    public void display(ViewGroup adContainer) {
        if (nativeAd == null) {
            Log.e("ZYAG", "nativeAd not loaded");
            return;
        }

        // The same container is passed as both the ad container and the clickable view, and this
        // adapter receives the click and show callbacks.
        nativeAd.registerViewForInteraction(adContainer, adContainer, this);
    }

    @Override
    public void click() {

    }
}
