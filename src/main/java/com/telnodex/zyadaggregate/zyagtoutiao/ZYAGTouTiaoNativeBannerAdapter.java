/*
 * Shows one TouTiao native ad as a banner. loadAd checks the config and initialises the SDK
 * through the shared ZYAGAdPlatformTouTiao instance. It then creates a FrameLayout, publishes it
 * as bannerView and requests one native ad with this adapter as the listener. onNativeAdLoad
 * inflates the ad layout into that container, and setAdData fills in the title, description and
 * icon, sets up the call-to-action button by interaction type and registers the views with the
 * SDK. Clicks reach the delegate as onClicked and the dislike image as onSkipped, while
 * mDownloadListener writes download progress onto the shared mCreativeButton.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

public class ZYAGTouTiaoNativeBannerAdapter extends ZYAGAdPlatformBannerAdapter implements TTAdNative.NativeAdListener {

    private String TAG = "TouTiaoNativeanner";

    private TTAdNative mTTAdNative;

    /**
     * Created in loadAd and published as bannerView before any ad arrives; onNativeAdLoad replaces
     * its children with each inflated ad view.
     */
    private FrameLayout mBannerContainer;
    /**
     * Reassigned on each bind; mDownloadListener writes its state text here and checks for null
     * first, because the field may be unset when a download callback arrives.
     */
    private Button mCreativeButton;
    private AQuery mAQuery;
    private ImageView imgDislike;

    /**
     * Reads imgDislike, so it must run after setAdData has looked that view up in the inflated
     * layout.
     */
    private void bindCloseAction(){

        imgDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDelegate().onSkipped(ZYAGTouTiaoNativeBannerAdapter.this);
            }
        });
    }

    private void setAdData(View adView, TTNativeAd ad) {

        final TextView title = (TextView) adView.findViewById(R.id.tv_native_ad_title);
        title.setText(ad.getTitle());
        final TextView description = (TextView) adView.findViewById(R.id.tv_native_ad_desc);
        description.setText(ad.getDescription());
        imgDislike = (ImageView) adView.findViewById(R.id.img_native_dislike);
        bindCloseAction();
        final TTImage icon = ad.getIcon();
        // A missing or invalid icon leaves the icon view as the layout defines it; otherwise
        // AQuery loads the image URL into that view with default ImageOptions.
        if (icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
            AQuery aquery = mAQuery.id(adView.findViewById(R.id.iv_native_icon));
            aquery.image(icon.getImageUrl(),options);
        }
        mCreativeButton = (Button) adView.findViewById(R.id.btn_native_creative);
        int interactionType = ad.getInteractionType();
        // Only download-type ads get the download activity and mDownloadListener; types 5, 2 and 3
        // get a fixed label, and any other type hides the button.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD: // 下载类
                ad.setActivityForDownloadApp(getContainerActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            case 5: // 拨打电话
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case 2:
            case 3: // 浏览器或落地页
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }
        // The whole ad view is the normal click area and the button is the creative area; both
        // callbacks below report onClicked, and imgDislike is passed as the dislike view.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, imgDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    getDelegate().onClicked(ZYAGTouTiaoNativeBannerAdapter.this);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    getDelegate().onClicked(ZYAGTouTiaoNativeBannerAdapter.this);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {

                if (ad != null) {
                    Log.i(TAG, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }

    /**
     * Labels follow the download state; each callback does nothing until a button has been bound
     * by setAdData.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // A total of zero or less shows 0 instead of dividing; otherwise the percent is an
                // integer, e.g. 512 of 2048 bytes gives 25.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // Same percent rule as onDownloadActive, including the guard against a zero total.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }
    };

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public void loadAd() {
        // Returns early while a banner view exists; bannerView is set at the end of this method,
        // right after the request goes out, so repeated calls issue one request.
        if (bannerView != null) return;

        // A missing config, app id or zone id fails at once with AdZoneIdEmpty, before any view or
        // SDK work is done.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        mBannerContainer = new FrameLayout(this.getContainerActivity());
        mAQuery = new AQuery(getContainerActivity());

        // The SDK is initialised before createAdNative asks it for a loader.
        ZYAGAdPlatformTouTiao.instance().initSdk(this.getContainerActivity().getApplicationContext(), getConfig().appId);

        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(this.getContainerActivity());

        int width = 600;
        int height = 257;

        // Asks for a single ad at the 600 by 257 image size; onNativeAdLoad uses only the first
        // entry of the result.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setNativeAdType(5)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, this);
        bannerView = mBannerContainer;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30f;
    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: load error : " + code + ", " + message);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // An empty list or a null first entry is reported as a failure with its own message.
        if (ads.isEmpty() || ads.get(0) == null) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : no ad");
            return;
        }

        // The container is passed only for layout params; the view is attached below by addView.
        View adView = LayoutInflater.from(this.getContainerActivity()).inflate(R.layout.activity_native_banner_wm, mBannerContainer,false );
        if (adView == null) return;
        if (mCreativeButton != null) {
            mCreativeButton = null;
        }
        // The delegate hears of the ad before the old view is removed and the new one is bound.
        getDelegate().onReceiveAd(this);
        mBannerContainer.removeAllViews();
        mBannerContainer.addView(adView);
        setAdData(adView, ads.get(0));
    }

    @Override
    public void unload() {
        // Drops only the loader; the container stays in place as bannerView.
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

}
