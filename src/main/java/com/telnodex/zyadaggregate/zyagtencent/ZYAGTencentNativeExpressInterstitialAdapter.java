/*
 * Shows a native express (template) ad from the ad SDK as a full-screen overlay with a fixed-size
 * ad box in its centre. loadAd checks the ids, builds a fresh overlay in the activity content
 * hidden with GONE, and asks the loader for one ad. onADLoaded sets _ready, swaps the ad view into
 * the current box and renders it; onRenderSuccess adds a close button. showAd makes the overlay
 * visible. The close button and the SDK's close both go through onClick, which clears _ready,
 * reports completion and hides the overlay, while unload removes the overlay altogether.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGTencentNativeExpressInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Set true on load, false on failure, close or unload.
     */
    private boolean _ready;
    /**
     * SDK loader created once, on the first load that passes the config check; later loads reuse
     * it.
     */
    private NativeExpressAD nativeInterExpressAD;
    /**
     * The ad view currently in the box; it is destroyed when replaced and on unload.
     */
    private NativeExpressADView nativeInterExpressADView;
    /**
     * The centred ad box; loadAd replaces it on every call, so SDK callbacks always fill the
     * newest box.
     */
    private ViewGroup interstitial_container;
    private String TAG = "ExpressInterstitial_GDT";
    /**
     * The full-screen overlay last added to the activity content by loadAd.
     */
    private RelativeLayout interstitialLayout;

    /***
     * dp转像素
     * @param context
     * @param dpValue dp值
     * @return 像素值
     */
    private int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 35dp at density 3 is 105 + 0.5, which casts to 105.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean isAdAvailable() {
        // True from onADLoaded onward, which can be before rendering finishes, until a failure,
        // close or unload.
        return _ready;
    }

    @Override
    public void loadAd() {
        // An absent config, or a null or empty app or zone id, is reported as AdZoneIdEmpty, and
        // no views are built or replaced.
        if (this.getConfig() == null || this.getConfig().appId == null || this.getConfig().appId.isEmpty() || this.getConfig().zoneId == null || this.getConfig().zoneId.isEmpty()) {
            this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Full-screen transparent backdrop; being clickable, it takes touches that would otherwise
        // reach views underneath while the overlay is shown.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgParams.addRule(RelativeLayout.END_OF);
        RelativeLayout bg_container = new RelativeLayout(getContainerActivity());
        bg_container.setBackgroundColor(Color.parseColor("#00000000"));
        bg_container.setClickable(true);
        bg_container.setFocusable(true);
        bg_container.setLayoutParams(bgParams);

        // 352 by 198 dp, centred; at density 2 this is 704 by 396 px.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(dip2px(getContainerActivity(), 352), dip2px(getContainerActivity(), 198));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParams.addRule(RelativeLayout.END_OF);
        interstitial_container = new RelativeLayout(getContainerActivity());
        interstitial_container.setBackgroundColor(Color.parseColor("#00000000"));
        interstitial_container.setLayoutParams(containerParams);

        // The loader is created once. Calls after the first build new overlay views and ask the
        // same loader for a new ad.
        if (nativeInterExpressAD == null) {
            try {
                // The size comes from getMyADSize; if this constructor throws
                // NumberFormatException, only a warning is logged and no load is requested.
                nativeInterExpressAD = new NativeExpressAD(getContainerActivity(),
                        getMyADSize(), this.getConfig().appId, this.getConfig().zoneId, this);

                nativeInterExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true)
                        .build());

                // Requests one ad; onADLoaded uses only the first view it receives.
                nativeInterExpressAD.loadAD(1);
            }

            catch (NumberFormatException e) {
                Log.w("GDT_ExpressBanner", "ad size invalid.");
            }
        } else {
            // Reuses the existing loader to fetch a new ad for the new box.
            nativeInterExpressAD.loadAD(1);
        }
        // A new overlay replaces the previous one in the activity content on every call that
        // passes the config check. It starts GONE and becomes visible only in showAd.
        if (interstitialLayout != null && interstitialLayout.getParent() != null) {
            ((ViewGroup) interstitialLayout.getParent()).removeView(interstitialLayout);
        }
        interstitialLayout = new RelativeLayout(getContainerActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        interstitialLayout.setLayoutParams(params);
        interstitialLayout.setBackgroundColor(Color.parseColor("#00000000"));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added to the activity on top of its content, with the backdrop beneath the ad box.
        getContainerActivity().addContentView(interstitialLayout,contentParams);
        interstitialLayout.addView(bg_container);
        interstitialLayout.addView(interstitial_container);
        // Stays hidden until showAd, even after the ad has loaded and rendered.
        interstitialLayout.setVisibility(View.GONE);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
        // Clicks are reported to the delegate; the overlay stays as it is.
        this.getDelegate().onClicked(this);
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
        // A close from the SDK is handled the same as the custom close button.
        onClick(null);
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
        // Marks the ad available before it is rendered, so isAdAvailable can return true while
        // rendering is still in progress.
        _ready = true;
        this.getDelegate().onReceiveAd(this);
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Destroys the previous ad view before the field is overwritten.
        if (nativeInterExpressADView != null) {
            nativeInterExpressADView.destroy();
        }
        if (interstitial_container.getVisibility() != View.VISIBLE) {
            interstitial_container.setVisibility(View.VISIBLE);
        }
        // Removes any earlier ad view and close buttons from the box.
        if (interstitial_container.getChildCount() > 0) {
            interstitial_container.removeAllViews();
        }
        // Only the first ad is used, matching the count of 1 requested in loadAd.
        nativeInterExpressADView = adList.get(0); // 对于模板广告需要在onADLoaded后调用render进行渲染
        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeInterExpressADView));

        // Video ads get the logging media listener.
        if (nativeInterExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            nativeInterExpressADView.setMediaListener(mediaListener);
        }
        // The ad is added to the box before render(), so that onRenderSuccess can place the close
        // button over it.
        if( interstitial_container != null){
            interstitial_container.addView(nativeInterExpressADView); // 添加到容器中
            nativeInterExpressADView.render();
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    /**
     * Handles the custom close button. The ad is marked used and completion is reported, then
     * the ad box is cleared and the overlay hidden. Delegate exceptions are only printed.
     */
    @Override
    public void onClick(View v) {
        try {
            _ready = false;
            this.getDelegate().onComplete(ZYAGTencentNativeExpressInterstitialAdapter.this);
            // The overlay is hidden only when the box has children; if it is already empty, its
            // visibility is left unchanged.
            if(interstitial_container != null && interstitial_container.getChildCount() > 0){
                interstitial_container.removeAllViews();
                interstitialLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Every failure is reported as TimeOut with the SDK's message, and the ad is marked
        // unavailable.
        _ready = false;
        this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.TimeOut, adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");

        // Each successful render adds another close button, and this one reuses the close_button
        // drawable from the app package.
        ImageView close = new ImageView(getContainerActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(getContainerActivity(), 35), dip2px(getContainerActivity(), 35));
        // The box is a RelativeLayout, so the margins place the button: 316dp from the left plus a
        // 35dp width ends at 351dp, just inside the 352dp box, and 1dp from the top.
        layoutParams.setMargins(dip2px(getContainerActivity(), 316), dip2px(getContainerActivity(), 1), 0, 0);
        close.setBackgroundResource(getContainerActivity().getResources().getIdentifier("close_button", "drawable", getContainerActivity().getPackageName()));
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        interstitial_container.addView(close, layoutParams);
        // A tap runs onClick on this adapter, which reports completion and hides the overlay.
        close.setOnClickListener(this);
    }

    @Override
    public void showAd() {
        // Makes the overlay visible without checking _ready; the ad box may still be empty if no
        // ad has loaded.
        if(interstitialLayout != null){
            interstitialLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unload() {
        // Marks the ad unavailable, destroys the SDK view and takes the overlay off the activity.
        _ready = false;
        if (nativeInterExpressADView != null) {
            nativeInterExpressADView.destroy();
        }
        if (interstitialLayout != null && interstitialLayout.getParent() != null) {
            ((ViewGroup) interstitialLayout.getParent()).removeView(interstitialLayout);
        }
    }

    /**
     * Created when the adapter is constructed; video events are only logged, with player state
     * where it is available.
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
     * Formats the player as {state:S,duration:D,position:P}, or returns null when there is no
     * video player.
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
     * Produces a log line of title, description and pattern type, plus video info for video ads;
     * returns null when the view has no bound data.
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
     * Returns a fixed SDK size of -1 by -2; the ad box size comes from the layout params built in
     * loadAd, not from this value.
     */
    private ADSize getMyADSize()
    {   int vWidth = -1;
        int vHeight = -2;
        return new ADSize(vWidth, vHeight);
    }
}
