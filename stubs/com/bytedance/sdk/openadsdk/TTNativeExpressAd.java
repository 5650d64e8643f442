// Stand-in for the TouTiao ad SDK: an express (banner or interstitial) ad whose view is the placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private final FrameLayout view;
    private final Handler handler = Placeholder.mainHandler();
    private ExpressAdInteractionListener listener;
    private TextView dislike;

    /** width and height in dp. */
    TTNativeExpressAd(Context context, String kind, int color, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        View ad = Placeholder.ad(context, kind, color);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(view, Placeholder.LANDING_PAGE);
            }
        });
        view.addView(ad, new FrameLayout.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports the view as rendered, and shown, on the main Looper. */
    public void render() {
        // onRenderFail is never called here, while the real SDK reports a failed render with it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view, width, height);
                listener.onAdShow(view, Placeholder.LANDING_PAGE);
            }
        });
    }

    public int getInteractionType() {
        return Placeholder.LANDING_PAGE;
    }

    /** Placeholders never download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** A single placeholder has nothing to slide to. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public List<FilterWord> getFilterWords() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("不感兴趣"));
        words.add(new FilterWord("内容重复"));
        return words;
    }

    /** "关闭" at the top right of the ad view reports the first reason as chosen. */
    public void setDislikeCallback(Activity activity, final TTAdDislike.DislikeInteractionCallback callback) {
        setDislikeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelected(0, getFilterWords().get(0).getName());
            }
        });
    }

    /** "关闭" at the top right of the ad view opens the given dialog. */
    public void setDislikeDialog(final Dialog dialog) {
        setDislikeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    private void setDislikeAction(View.OnClickListener action) {
        if (dislike == null) {
            dislike = Placeholder.control(context, "关闭", null);
            view.addView(dislike, Placeholder.at(Gravity.TOP | Gravity.END));
        }
        dislike.setOnClickListener(action);
    }

    /** Centres the ad view over the activity with "关闭" at the top right, which removes it and reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        Placeholder.remove(view);
        overlay.addView(view, Placeholder.at(Gravity.CENTER));
        overlay.addView(Placeholder.control(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Placeholder.remove(overlay);
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        }), Placeholder.at(Gravity.TOP | Gravity.END));
        Placeholder.cover(activity, overlay);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        Placeholder.remove(view);
    }
}
