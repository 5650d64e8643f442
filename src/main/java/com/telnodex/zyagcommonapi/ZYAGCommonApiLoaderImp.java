/*
 * Holds the state shared by ad loaders and forwards download, display and click events to the
 * reporter and action. Subclasses fill _action, _resource, _reporter and _view after a request.
 * Until then these stay null, and each handler checks for null, so early events are dropped. The
 * adapter is taken from the adapter manager at construction and builds requests and responses.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

abstract class ZYAGCommonApiLoaderImp implements ZYAGCommonApiDownloadCallback, ZYAGCommonApiLoader, ZYAGCommonApiViewDelegate {

    /**
     * Set by a subclass when loading starts and never reset here, so each loader loads at most
     * once.
     */
    protected boolean                   _hasLoaded;     // 是否已加载
    protected boolean                   _isReady;       // 视图数据是否已经填充完毕，可以展示给用户了
    protected Activity                  _activity;      // 广告＊Loader绑定的Activity实例
    protected ZYAGCommonApiAction       _action;        // 广告＊Loader绑定的动作对象
    protected ZYAGCommonApiAdapter      _adapter;       // 广告＊Loader绑定的Adapter对象
    protected ZYAGCommonApiResource     _resource;      // 广告＊Loader获取的素材对象
    protected ZYAGCommonApiReporter     _reporter;      // 广告＊Loader绑定的数据上报对象
    protected ZYAGCommonApiView         _view;          // 广告＊Loader绑定的展示view对象
    protected String                    _symbol;

    protected ZYAGCommonApiLoaderImp(String symbol) {
        _symbol = symbol;
        // The adapter is fixed when the loader is built; a later change of the manager's current
        // adapter reaches this loader only through setAdapter.
        _adapter = ZYAGCommonApiAdapterManager.getInstance().getCurrentAdapter();
    }


    //
    // interface ZYAGCommonApiDownloadCallback
    //

    @Override
    public void onDownloadStart() {
        if (_reporter != null) {
            _reporter.onDownloadBegin(this);
        }
    }


    @Override
    public void onDownloadCompleted() {
        if (_reporter != null) {
            _reporter.onDownloadSuccess(this);
        }
    }


    @Override
    public void onInstalledCompleted() {
        if (_reporter != null) {
            _reporter.onInstallSuccess(this);
        }
    }


    /**
     * Run completion is not reported.
     */
    @Override
    public void onRunCompleted() {

    }


    //
    // interface ZYAGCommonApiViewDelegate
    //

    @Override
    public void onViewDisplay(ZYAGCommonApiView view, int adZoneId) {
        // The zone id from the view is passed unchanged to the reporter.
        if (_reporter != null) {
            _reporter.onDisplay(adZoneId, this);
        }
    }


    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point location) {
        // The action runs before the reporter records the click, and both get the same touch
        // location.
        if (_action != null) {
            _action.onClick(location, this);
        }

        if (_reporter != null) {
            _reporter.onClick(location, this);
        }
    }


    //
    // interface ZYAGCommonApiLoader
    //

    public ZYAGCommonApiAction getAction() {
        return _action;
    }


    public Activity getActivity() {
        return _activity;
    }


    public ZYAGCommonApiAdapter getAdapter() {
        return _adapter;
    }


    @Override
    public boolean getHasLoaded() {
        return _hasLoaded;
    }


    @Override
    public boolean getIsReady() {
        return _isReady;
    }


    public ZYAGCommonApiReporter getReporter() {
        return _reporter;
    }


    public ZYAGCommonApiResource getResource() {
        return _resource;
    }


    @Override
    public String getSymbol() {
        return _symbol;
    }


    public ZYAGCommonApiView getView() {
        return _view;
    }


    public void setAction(ZYAGCommonApiAction action) {
        _action = action;
    }


    public void setAdapter(ZYAGCommonApiAdapter adapter) {
        _adapter = adapter;
    }


    public void setReporter(ZYAGCommonApiReporter reporter) {
        _reporter = reporter;
    }


    public void setResource(ZYAGCommonApiResource resource) {
        _resource = resource;
    }


    public void setView(ZYAGCommonApiView view) {
        _view = view;
    }


    @Override
    public void unload() {
        if (_view != null) {
            // Children are removed before the view is detached from its parent; nulling _view
            // makes getView return null and stops subclasses that test it.
            _view.removeAllViews();

            if (_view.getParent() != null) {
                ((ViewGroup) _view.getParent()).removeView(_view);
            }

            _view = null;
        }
    }
}
