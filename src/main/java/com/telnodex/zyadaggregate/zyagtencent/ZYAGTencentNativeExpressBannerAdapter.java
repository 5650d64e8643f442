/*
 * Shows a native express (template) banner ad from the ad SDK inside a full-width bar at the
 * bottom of the container activity. loadAd checks the app and zone ids, creates the SDK loader
 * once, requests one ad and publishes a 52dp RelativeLayout as bannerView. The SDK then calls back
 * on this object: onADLoaded swaps the new ad view into that layout and renders it, and
 * onRenderSuccess adds a close button. Loads, failures, clicks and closes are passed to the
 * aggregate's delegate; the other callbacks and the video listener only log.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGTencentNativeExpressBannerAdapter extends ZYAGAdPlatformBannerAdapter implements NativeExpressAD.NativeExpressADListener {

    /**
     * The ad view currently in viewGroup; it is destroyed when a newer ad replaces it and on
     * unload.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * SDK loader bound to this adapter as its listener; created on the first load that passes the
     * config check and kept afterwards.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Host layout for the ad view and close button; it is the same object as bannerView, and
     * onADLoaded and onRenderSuccess both need it to have been set by loadAd.
     */
    private ViewGroup viewGroup;
    private String TAG = "ExpressBanner_GDT";

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public void loadAd() {
        // Once a container has been published, later calls do nothing, so a load request is sent
        // only once for each bannerView.
        if (bannerView != null) {
            return;
        }
        // An absent config, or a null or empty app or zone id, is reported as AdZoneIdEmpty and
        // nothing is built.
        if (this.getConfig() == null || this.getConfig().appId == null || this.getConfig().appId.isEmpty() || this.getConfig().zoneId == null || this.getConfig().zoneId.isEmpty()) {
            this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        if (nativeExpressAD == null) {
            try {
                // The size comes from getMyADSize and does not depend on the config, while the ids
                // come straight from the config checked above.
                nativeExpressAD = new NativeExpressAD(getContainerActivity(),
                        getMyADSize(), this.getConfig().appId, this.getConfig().zoneId, this);

                // Video ads are set to play muted under the SDK's autoplay policy 0.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true)
                        .build());
                // Requests exactly one ad; onADLoaded uses only the first view it receives.
                nativeExpressAD.loadAD(1);
            }

            catch (NumberFormatException e) {
                // When construction fails this way, only a warning is logged and the delegate gets
                // no failure, but the container below is still created.
                Log.w("GDT_ExpressBanner", "ad size invalid.");
            }
        }
        // Full width and 52dp tall; at density 2.625, dip2px gives 52 * 2.625 + 0.5 = 137 px.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(getContainerActivity(), 52));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 底部
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 底部居中

        viewGroup = new RelativeLayout(getContainerActivity());
        viewGroup.setLayoutParams(containerParams);
        // Publishing the container here is what makes the check at the top of loadAd return early
        // on later calls.
        bannerView = viewGroup;

    }

    /**
     * Returns 30.0, the lower bound the aggregate's auto refresh may use for this adapter.
     */
    @Override
    public float minAutoRefreshInterval() {
        return 30.0f;
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
        this.getDelegate().onClicked(this);
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
        // A close from the SDK is reported as a skip, the same as the custom close button.
        this.getDelegate().onSkipped(this);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Success is reported before the view is swapped in and rendered, so the delegate hears of
        // the ad before it appears on screen.
        this.getDelegate().onReceiveAd(this);
        Log.i(TAG, "onADLoaded: " + adList.size());
        // The previous ad view is destroyed before the field is overwritten.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (viewGroup.getVisibility() != View.VISIBLE) {
            viewGroup.setVisibility(View.VISIBLE);
        }
        // Clears the old ad view along with any close buttons that earlier renders added.
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        nativeExpressADView = adList.get(0); // 对于模板广告需要在onADLoaded后调用render进行渲染
        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));

        // Only video ads get the media listener, which just logs playback events.
        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            nativeExpressADView.setMediaListener(mediaListener);
        }
        // The view is attached before render(), so a successful render leads to onRenderSuccess,
        // which places the close button over it.
        viewGroup.addView(nativeExpressADView); // 添加到容器中
        nativeExpressADView.render();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Every SDK failure is reported as TimeOut, whatever its cause, with the SDK's message
        // passed along.
        this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.TimeOut, adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
        // Each successful render adds a new 16dp button at the top end of the container;
        // onADLoaded removes these on the next ad.
        Button close = new Button(getContainerActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(getContainerActivity(), 16), dip2px(getContainerActivity(), 16));
        // The drawable is looked up by the name close_button in the app's own package.
        close.setBackgroundResource(getContainerActivity().getResources().getIdentifier("close_button", "drawable", getContainerActivity().getPackageName()));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END); // top is the relative layout's default
        viewGroup.addView(close, layoutParams);
        // A tap reports a skip; any exception thrown by the delegate is printed and not rethrown.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getDelegate().onSkipped(ZYAGTencentNativeExpressBannerAdapter.this);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void unload() {
        // Destroys the SDK view; the field, the container and bannerView are left as they are.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * Created when the adapter is constructed, so it exists before any ad arrives; video events
     * are only logged, with player state where it is available.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }
    };

    /**
     * Formats the player as {state:S,duration:D,position:P} using the SDK's values, or returns
     * null when the ad has no video player.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");

            sb.append("state:");
            sb.append(videoPlayer.getVideoState());
            sb.append(",");

            sb.append("duration:");
            sb.append(videoPlayer.getDuration());
            sb.append(",");

            sb.append("position:");
            sb.append(videoPlayer.getCurrentPosition());

            sb.append("}");

            return sb.toString();
        }
        return null;
    }

    /**
     * Builds a log line such as title:T,desc:D,patternType:N, with the video info appended for
     * video ads; returns null when no data is bound to the view.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infos = new StringBuilder();
            infos.append("title:");
            infos.append(adData.getTitle());
            infos.append(",");

            infos.append("desc:");
            infos.append(adData.getDesc());
            infos.append(",");

            infos.append("patternType:");
            infos.append((adData.getAdPatternType()));
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infos.append(", video info: ");
                infos.append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }

            return infos.toString();
        }
        return null;
    }

    /**
     * Returns a fixed SDK size of -1 by -2, which the loader in loadAd is built with.
     */
    private ADSize getMyADSize()
    {   int vWidth = -1;
        int vHeight = -2;
        return new ADSize(vWidth, vHeight);
    }

    /***
     * dp转像素
     * @param context
     * @param dpValue dp值
     * @return 像素值
     */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 16dp at density 1.5 gives
        // 24.5, which becomes 24.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
