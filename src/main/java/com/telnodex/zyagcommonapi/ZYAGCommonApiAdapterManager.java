/*
 * Lazily created singleton whose adapter is a new ZYAGCommonApiCommonAdapter made with the
 * manager; getCurrentAdapter returns that same instance.
 */
package com.telnodex.zyagcommonapi;

class ZYAGCommonApiAdapterManager {
    private static ZYAGCommonApiAdapterManager _instance;

    private ZYAGCommonApiAdapter _currentAdapter = new ZYAGCommonApiCommonAdapter();

    static ZYAGCommonApiAdapterManager getInstance() {
        if (_instance == null) {
            _instance = new ZYAGCommonApiAdapterManager();
        }
        return _instance;
    }

    ZYAGCommonApiAdapter getCurrentAdapter() {
        return _currentAdapter;
    }
}
