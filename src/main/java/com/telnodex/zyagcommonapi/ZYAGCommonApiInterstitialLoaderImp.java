/*
 * Loads one interstitial ad and shows it full screen over an activity. loadInterstitial requests
 * ad data once and asks the adapter for the action, resource and reporter. It then turns the
 * resource into an interstitial view and marks the loader ready, and each failure goes to the
 * delegate. present inflates a layout found by name, lays it over the activity content, puts the
 * ad view inside it and wires the close button; later calls only make it visible again. unload
 * removes this overlay as well as the base view.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

class ZYAGCommonApiInterstitialLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiInterstitialLoader {
    private ViewGroup _presentedViewGroup;
    private Delegate  _delegate;        // 代理对象

    ZYAGCommonApiInterstitialLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public void loadInterstitial(Activity activity, final Delegate delegate) {
        // A second call is ignored even when the first one failed, because _hasLoaded is never
        // cleared in this class.
        if (_hasLoaded) { return; }

        _delegate = delegate;
        _hasLoaded = true;
        _activity = activity;

        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        ZYAGCommonApiRequestParam param = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Interstitial, _symbol);
        request.request(this, param, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // Network errors, JSON errors and non-zero response codes all arrive here as
                // errMsg; the request class runs this callback on the UI thread.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, errMsg);
                    }
                    Log.e("ZYAGCommonApi", "error : " + errMsg);
                    return;
                }

                // All three come from the same response; if the resource turns out null, the
                // action and reporter stay set even though loading fails.
                _action = _adapter.createActionWithResponseParam(responseParam);
                _resource = _adapter.createResourceWithResponseParam(responseParam);
                _reporter = _adapter.createReporterWithResponseParam(responseParam);

                if (_resource == null) {
                    if (_delegate != null) {
                        _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }

                _view = _resource.toInterstitialView(ZYAGCommonApiInterstitialLoaderImp.this);
                if (_view == null) {
                    if (_delegate != null) {
                        _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }

                // Registering the loader as the view's delegate routes display and click events to
                // onViewDisplay and onViewClicked.
                _view.setDelegate(ZYAGCommonApiInterstitialLoaderImp.this);
                _isReady = true;

                if (_delegate != null) {
                    _delegate.onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoaderImp.this);
                }
            }
        });
    }

    @Override
    public void present(final Activity activity) {
        // Calling this before load success, or after unload has cleared the view, does nothing.
        if (!_isReady || _view == null) { return; }

        if (_presentedViewGroup == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The layout and ids are looked up by name at runtime, so the host app must provide
            // activity_interstitial with close_bn and interstitial_container; getIdentifier
            // returns 0 for a missing name.
            int layoutId = activity.getResources().getIdentifier("activity_interstitial", "layout", activity.getPackageName());
            _presentedViewGroup = (ViewGroup) inflater.inflate(layoutId, null);

            // The overlay is added before the lookups below because they search the activity's
            // view tree, not the inflated group.
            activity.addContentView(_presentedViewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            int closeButtonId = activity.getResources().getIdentifier("close_bn", "id", activity.getPackageName());
            Button closeButton = activity.findViewById(closeButtonId);

            int containerId = activity.getResources().getIdentifier("interstitial_container", "id", activity.getPackageName());
            ViewGroup content = activity.findViewById(containerId);

            content.addView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hiding rather than removing keeps the overlay, so the next present only
                        // switches visibility; any exception during hiding or the close callback
                        // is printed and swallowed.
                        int id = activity.getResources().getIdentifier("interstitial_meng_container", "id", activity.getPackageName());
                        View maskView = activity.findViewById(id);
                        maskView.setVisibility(View.GONE);
                        _presentedViewGroup.setVisibility(View.GONE);
                        _delegate.onClose(ZYAGCommonApiInterstitialLoaderImp.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The hidden overlay already holds the ad view, so it is not added again.
            _presentedViewGroup.setVisibility(View.VISIBLE);
        }
    }


    //
    // interface ZYAGCommonApiViewDelegate
    //

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point location) {
        // The base class runs the action and reporter first; the delegate hears about the click
        // last.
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
        super.unload();

        if (_presentedViewGroup != null) {
            // The base unload has already detached the ad view; this clears the overlay and drops
            // it, so a later present finds _view null and returns.
            _presentedViewGroup.removeAllViews();

            if (_presentedViewGroup.getParent() != null) {
                ((ViewGroup) _presentedViewGroup.getParent()).removeView(_presentedViewGroup);
            }

            _presentedViewGroup = null;
        }
    }
}
