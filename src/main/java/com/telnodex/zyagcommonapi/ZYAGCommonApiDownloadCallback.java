/*
 * Stages a download action goes through: started, downloaded, installed, run.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiDownloadCallback {
    void onDownloadStart();

    void onDownloadCompleted();

    void onInstalledCompleted();

    void onRunCompleted();
}
