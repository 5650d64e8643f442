/*
 * Loads a video ad through the adapter and plays it in a full-screen layer over an activity.
 * loadVideo sends the request, builds the action, resource and reporter from the response, and
 * becomes ready only when the resource has a video URL. playVideo needs that ready state: it
 * builds the layer, starts playback and reports display, turns taps on the video into ad clicks
 * and reports completion. dismiss removes the layer on skip, close or unload.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the video resource full-screen over the activity: "跳过" skips at any time, and "关闭"
 * replaces it once the video has ended.
 */
class ZYAGCommonApiVideoLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiVideoLoader {
    private Delegate    _delegate;          // 代理对象
    private FrameLayout _playerLayout;      // 全屏播放层
    private VideoView   _videoView;
    /**
     * Last touch on the video, written by the touch listener before the click listener reads it;
     * the object is reused, so each click gets a copy.
     */
    private final Point _touchPoint = new Point();

    ZYAGCommonApiVideoLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public void loadVideo(Activity activity, final Delegate delegate) {
        // _hasLoaded is set before the request goes out, so a second call returns here even if the
        // first load failed.
        if (_hasLoaded) { return; }

        // The callback reads _delegate rather than the parameter, so it is stored before the
        // request.
        _delegate = delegate;
        _hasLoaded = true;
        _activity = activity;

        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        ZYAGCommonApiRequestParam param = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Video, _symbol);
        request.request(this, param, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // A non-null errMsg means failure: responseParam is not read and the loader is
                // marked not ready.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadVideoFail(ZYAGCommonApiVideoLoaderImp.this, errMsg);
                    }
                    Log.e("ZYAGCommonApi", "error : " + errMsg);
                    return;
                }

                // All three come from the same response and are kept even when the video check
                // below turns the creative down.
                _action = _adapter.createActionWithResponseParam(responseParam);
                _resource = _adapter.createResourceWithResponseParam(responseParam);
                _reporter = _adapter.createReporterWithResponseParam(responseParam);

                // 没有视频地址就没法播放
                if (_resource == null || ((ZYAGCommonApiResourceVideo) _resource).getVideoUrl() == null) {
                    if (_delegate != null) {
                        _delegate.onLoadVideoFail(ZYAGCommonApiVideoLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }

                // Ready only after the request and the URL check both pass; playVideo checks this
                // flag.
                _isReady = true;
                if (_delegate != null) {
                    _delegate.onLoadVideoSuccess(ZYAGCommonApiVideoLoaderImp.this);
                }
            }
        });
    }

    @Override
    public void playVideo(Activity activity) {
        // Needs a successful load, and does nothing while a layer is already shown; dismiss clears
        // _playerLayout, which allows playing again.
        if (!_isReady || _playerLayout != null) { return; }

        _playerLayout = new FrameLayout(activity);
        _playerLayout.setBackgroundColor(Color.BLACK);
        _playerLayout.setClickable(true);   // 挡住下面的界面

        _videoView = new VideoView(activity);
        _playerLayout.addView(_videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // 16dp margins keep the buttons off the top-end corner, e.g. 42px at density 2.625 (42
        // plus 0.5, truncated).
        int margin = ZYAGCommonApiUtils.dip2px(activity, 16);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        buttonParams.setMargins(margin, margin, margin, margin);

        final Button skipButton = new Button(activity);
        skipButton.setText("跳过");
        _playerLayout.addView(skipButton, buttonParams);

        final Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setVisibility(View.GONE);
        // Close sits where skip does but starts hidden; it gets a copy of the params, so the two
        // buttons do not share one object.
        _playerLayout.addView(closeButton, new FrameLayout.LayoutParams(buttonParams));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer is removed before onSkip, so the delegate already sees it gone;
                // nothing about completion is reported.
                dismiss();
                if (_delegate != null) {
                    _delegate.onSkip(ZYAGCommonApiVideoLoaderImp.this);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only becomes visible in the completion listener, so onClose follows a
                // finished video.
                dismiss();
                if (_delegate != null) {
                    _delegate.onClose(ZYAGCommonApiVideoLoaderImp.this);
                }
            }
        });

        // 点视频就是点广告
        _videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                _touchPoint.set((int) event.getX(), (int) event.getY());
                // Returning false lets the event go on to the view's normal handling, which fires
                // the click listener below on a tap.
                return false;
            }
        });
        _videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No ZYAGCommonApiView exists here, so null is passed along with a copy of the
                // last touch point.
                onViewClicked(null, new Point(_touchPoint));
            }
        });

        _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播完：上报完成，跳过换成关闭
                skipButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                // Reporting is skipped when no reporter was created.
                if (_reporter != null) {
                    _reporter.onVideoComplete(ZYAGCommonApiVideoLoaderImp.this);
                }
            }
        });

        _videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 播放失败不算播完，用户只能跳过
                Log.e("ZYAGCommonApi", "video error : " + what + ", " + extra);
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        // The layer matches the content area and stays on top until dismiss detaches it.
        activity.addContentView(_playerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        _videoView.setVideoURI(Uri.parse(((ZYAGCommonApiResourceVideo) _resource).getVideoUrl()));
        _videoView.start();

        // 开始播放：上报展示和视频开始
        onViewDisplay(null, 0);
    }

    /**
     * Does nothing without a layer; otherwise it stops playback, detaches the layer and clears the
     * field, so it can be called any number of times.
     */
    private void dismiss() {
        if (_playerLayout != null) {
            _videoView.stopPlayback();
            if (_playerLayout.getParent() != null) {
                ((ViewGroup) _playerLayout.getParent()).removeView(_playerLayout);
            }
            _playerLayout = null;
        }
    }


    //
    // interface ZYAGCommonApiViewDelegate
    //

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point location) {
        // Base handling runs first, then the delegate hears of the click.
        super.onViewClicked(view, location);
        if (_delegate != null) {
            _delegate.onClick(this);
        }
    }


    //
    // interface ZYAGCommonApiLoader
    //

    @Override
    public void unload() {
        // Base unload first, then any shown layer is removed, so unloading during playback also
        // stops the video.
        super.unload();
        dismiss();
    }
}
