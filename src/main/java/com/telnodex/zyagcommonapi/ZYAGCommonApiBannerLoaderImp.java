/*
 * Shows one banner ad inside a FrameLayout container that exists as soon as loadBanner is called,
 * so callers can place getBannerView() before the ad arrives. loadBanner sends one request through
 * the adapter and turns the response into an action, a resource and a reporter. It asks the
 * resource for a view and adds that view plus a top-right close button to the container. The
 * delegate hears of failure, success, clicks and closing, and unload tears the container down and
 * detaches it from its parent.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

class ZYAGCommonApiBannerLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiBannerLoader {
    ZYAGCommonApiBannerLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public View getBannerView() {
        // Null until loadBanner runs and again after unload; between those it is the container,
        // which stays empty until the request succeeds.
        return _bannerView;
    }

    @Override
    public void loadBanner(final Activity activity, Point size, ZYAGCommonApiBannerLoader.Delegate delegate) {
        // A loader serves one banner. Any call after the first is ignored, even if the first
        // failed, because _hasLoaded is set before the request is sent.
        if (_hasLoaded) {
            return;
        }
        _delegate = delegate;
        _hasLoaded = true;
        _activity = activity;

        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        ZYAGCommonApiRequestParam requestParam = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Banner, _symbol);

        _bannerView = new FrameLayout(activity);
        _bannerView.setVisibility(View.VISIBLE);

        _bannerCloseBtn = new Button(activity);

        request.request(this, requestParam, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // A non-null errMsg means the request failed; _isReady is cleared and nothing is
                // added to the container.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadBannerFail(ZYAGCommonApiBannerLoaderImp.this, errMsg);
                    }

                    Log.e("ZYAGCommonApi", "error: "+errMsg);
                    return;
                }

                _action = _adapter.createActionWithResponseParam(responseParam);
                _resource = _adapter.createResourceWithResponseParam(responseParam);
                _reporter = _adapter.createReporterWithResponseParam(responseParam);

                // A null resource means the adapter found no ad entry or an inventory type it does
                // not map, so the load is reported as failed.
                if (_resource == null) {
                    if (_delegate != null) {
                        _delegate.onLoadBannerFail(ZYAGCommonApiBannerLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }

                _view = _resource.toBannerView(ZYAGCommonApiBannerLoaderImp.this);
                if (_view == null) {
                    if (_delegate != null) {
                        _delegate.onLoadBannerFail(ZYAGCommonApiBannerLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }

                // The loader becomes the view's delegate so taps on the ad reach onViewClicked.
                _view.setDelegate(ZYAGCommonApiBannerLoaderImp.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                _bannerView.addView(_view, params);

                // The close button is 16dp square and pinned top-right; it is added after the ad
                // view so it draws on top of it.
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ZYAGCommonApiUtils.dip2px(activity, 16), ZYAGCommonApiUtils.dip2px(activity, 16));
                _bannerCloseBtn.setBackgroundResource(activity.getResources().getIdentifier("close_button", "drawable", activity.getPackageName()));
                btnParams.gravity = Gravity.TOP | Gravity.END;
                _bannerView.addView(_bannerCloseBtn, btnParams);

                _bannerCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Closing only hides the container; it stays attached until unload.
                            _bannerView.setVisibility(View.GONE);
                            _delegate.onClose(ZYAGCommonApiBannerLoaderImp.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                _isReady = true;
                if (_delegate != null) {
                    _delegate.onLoadBannerSuccess(ZYAGCommonApiBannerLoaderImp.this);
                }
            }
        });
    }

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point point) {
        super.onViewClicked(view, point);
        if (_delegate != null) {
            _delegate.onClick(this);
        }
    }

    @Override
    public void unload() {
        super.unload();

        if (_bannerView != null) {
            // Children are removed first; then the container is detached from any parent and the
            // field is nulled, so getBannerView returns null afterwards.
            _bannerView.removeAllViews();
            if (_bannerView.getParent() != null) {
                ((ViewGroup) _bannerView.getParent()).removeView(_bannerView);
            }
            _bannerView = null;
        }
    }

    private ZYAGCommonApiBannerLoader.Delegate _delegate;

    private FrameLayout _bannerView;
    private Button _bannerCloseBtn;
}
