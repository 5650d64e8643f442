/*
 * Builds the banner or interstitial view for a creative as a white FrameLayout holding a WebView,
 * an image, an image with text or, for banners only, text alone. Images download asynchronously on
 * one shared OkHttp client and are set on the UI thread. Every touch is intercepted to record
 * where it started, and the view's own click listener passes a copy of that point to the delegate;
 * each attach to a window reports display.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * The ad view built from a resource: it reports display when it is attached to a window and a
 * click, with the tap point, when it is tapped anywhere.
 */
class ZYAGCommonApiView extends FrameLayout {
    private static final int kZYAGCommonApiDisplayAdType = 0;   // 展示上报用的广告类型
    /**
     * One client shared by all views, so image downloads share its connection pool and threads.
     */
    private static final OkHttpClient _client = new OkHttpClient();                   // 下载图片

    private ZYAGCommonApiViewDelegate _delegate;
    /**
     * Where the last gesture started, in this view's coordinates.
     */
    private final Point _touchPoint = new Point();

    /**
     * Private, so views come only from the build methods; setting a click listener makes the view
     * clickable, so intercepted taps turn into clicks.
     */
    private ZYAGCommonApiView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_delegate != null) {
                    // The point is copied because _touchPoint is overwritten by the next touch.
                    _delegate.onViewClicked(ZYAGCommonApiView.this, new Point(_touchPoint));
                }
            }
        });
    }

    /**
     * Returns null for any creative type not handled below, so callers must check; the view made
     * above is then dropped.
     */
    static ZYAGCommonApiView buildBannerView(ZYAGCommonApiResource resource, Activity activity) {
        ZYAGCommonApiView view = new ZYAGCommonApiView(activity);
        view.setBackgroundColor(Color.WHITE);
        switch (resource.getType()) {
            case HTML:
                view.addView(buildWebView(activity, (ZYAGCommonApiResourceHTML) resource));
                break;
            case Image:
                // FIT_XY stretches the image to the banner box without keeping its aspect ratio.
                view.addView(buildImageView(activity, ((ZYAGCommonApiResourceImage) resource).getImageUrl(), ImageView.ScaleType.FIT_XY));
                break;
            case ImageAndText: {
                // 左边图片，右边标题和描述
                ZYAGCommonApiResourceImageAndText imageAndText = (ZYAGCommonApiResourceImageAndText) resource;
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // The image is 50dp wide at full row height and cropped to fill; the text gets the
                // rest of the width through weight 1 on a zero base width, and shows no body text.
                row.addView(buildImageView(activity, imageAndText.getImageUrl(), ImageView.ScaleType.CENTER_CROP),
                        new LinearLayout.LayoutParams(ZYAGCommonApiUtils.dip2px(activity, 50), LayoutParams.MATCH_PARENT));
                row.addView(buildTextLayout(activity, imageAndText.getTitle(), imageAndText.getSubTitle()),
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                view.addView(row);
                break;
            }
            case Text: {
                ZYAGCommonApiResourceText text = (ZYAGCommonApiResourceText) resource;
                // The text banner shows title, subtitle and body across the full width, centred
                // vertically.
                view.addView(buildTextLayout(activity, text.getTitle(), text.getSubTitle(), text.getText()),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
                break;
            }
            default:
                return null;
        }
        return view;
    }

    /**
     * Same variants as the banner except text alone, with images kept in proportion by FIT_CENTER
     * rather than stretched.
     */
    static ZYAGCommonApiView buildInterstitialView(ZYAGCommonApiResource resource, Activity activity) {
        ZYAGCommonApiView view = new ZYAGCommonApiView(activity);
        view.setBackgroundColor(Color.WHITE);
        switch (resource.getType()) {
            case HTML:
                view.addView(buildWebView(activity, (ZYAGCommonApiResourceHTML) resource));
                break;
            case Image:
                view.addView(buildImageView(activity, ((ZYAGCommonApiResourceImage) resource).getImageUrl(), ImageView.ScaleType.FIT_CENTER));
                break;
            case ImageAndText: {
                // 上面图片，下面标题和描述
                ZYAGCommonApiResourceImageAndText imageAndText = (ZYAGCommonApiResourceImageAndText) resource;
                LinearLayout column = new LinearLayout(activity);
                column.setOrientation(LinearLayout.VERTICAL);
                // The image takes the height left over by the text block below (weight 1, zero
                // base height); the text keeps its natural height and includes the body.
                column.addView(buildImageView(activity, imageAndText.getImageUrl(), ImageView.ScaleType.FIT_CENTER),
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                column.addView(buildTextLayout(activity, imageAndText.getTitle(), imageAndText.getSubTitle(), imageAndText.getText()));
                view.addView(column);
                break;
            }
            default:
                // 纯文字没有插屏样式
                return null;
        }
        return view;
    }

    /**
     * Display is only reported if this is set before the view is attached.
     */
    void setDelegate(ZYAGCommonApiViewDelegate delegate) {
        _delegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so removing and re-adding the view reports display again.
        if (_delegate != null) {
            _delegate.onViewDisplay(this, kZYAGCommonApiDisplayAdType);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 整块广告就是一次点击，子视图（如 WebView）不自己处理触摸
        _touchPoint.set((int) ev.getX(), (int) ev.getY());
        // Once this returns true on the down event, the rest of the gesture goes straight to this
        // view's onTouchEvent without passing here, so the stored point is where the finger went
        // down.
        return true;
    }

    private static WebView buildWebView(Activity activity, ZYAGCommonApiResourceHTML resource) {
        WebView webView = new WebView(activity);
        // JavaScript is enabled for the creative's markup; with a null base URL, relative links in
        // it have nothing to resolve against.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, resource.getHTMLCode(), "text/html", "UTF-8", null);
        return webView;
    }

    // 第一行是加粗的标题，空的行不显示
    private static LinearLayout buildTextLayout(Context context, String... lines) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ZYAGCommonApiUtils.dip2px(context, 4);
        layout.setPadding(padding, padding, padding, padding);
        // Style follows the index, not the position shown: with a null title, the subtitle still
        // gets 12 and nothing is bold; null entries are skipped.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null) {
                continue;
            }
            TextView textView = new TextView(context);
            textView.setText(lines[i]);
            textView.setTextColor(Color.BLACK);
            // Sizes are in sp, the default unit of setTextSize.
            textView.setTextSize(i == 0 ? 15 : 12);
            if (i == 0) {
                textView.setSingleLine(true);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            layout.addView(textView);
        }
        return layout;
    }

    // 图片从网络异步下载，下载好后在主线程显示
    private static ImageView buildImageView(final Activity activity, String url, ImageView.ScaleType scaleType) {
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(scaleType);
        // A null URL gives an empty ImageView and sends no request.
        if (url == null) {
            return imageView;
        }
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, before
        // any request starts.
        Request request = new Request.Builder().url(url).get().build();
        // Callbacks run on OkHttp's worker threads, hence runOnUiThread to touch the view.
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, and the image stays empty.
                Log.d("ZYAG", "Common image load failure " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] data = response.body().bytes();
                    // decodeByteArray gives null for bytes it cannot decode, and setting a null
                    // bitmap leaves the view empty.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.d("ZYAG", "Common image load failure " + e.getLocalizedMessage());
                }
            }
        });
        // Returned at once, before the download finishes.
        return imageView;
    }
}
