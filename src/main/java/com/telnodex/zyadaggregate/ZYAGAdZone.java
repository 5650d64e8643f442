/*
 * Runs one ad zone: it picks an ad platform from the zone's config, asks a platform adapter for an
 * ad, and passes the adapter's callbacks on to the aggregate's delegate, logger and analytics. A
 * full load rebuilds the list of enabled platforms sorted by priority, then draws one weighted by
 * percentage. The subclasses' loadAd(config) removes each tried entry from that list, so failures
 * walk down the remaining platforms by priority until the list empties and a full rebuild follows.
 * A timeout timer guards each request and reports a TimeOut failure for the adapter in flight.
 * Three adapter fields hold the request in progress, the loaded ad waiting to be shown, and the ad
 * on screen.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimerTask;

public abstract class ZYAGAdZone implements IZYAGAdPlatformAdapterDelegate {
    /**
     * Request timeout in seconds; startTimeoutTimer truncates it before converting to
     * milliseconds, so 30 gives 30000 ms and 2.5 gives 2000 ms.
     */
    public float timeout = 30;
    public ZYAGAdZoneConfig zoneConfig;
    private Activity _containerActivity;
    protected ZYAGAdPlatformAdapter _currentPlatformAdapter = null;
    private ZYTimer _timeOutTimer;
    /**
     * Adapter whose request is in flight; subclasses drop receive and failure callbacks from any
     * other adapter by comparing against it.
     */
    protected ZYAGAdPlatformAdapter _requestingAdapter;
    protected ZYAGAdPlatformAdapter _nextPlatformAdapter;
    /**
     * Working list of enabled configs, rebuilt by each full loadAd and shrunk by each subclass
     * load attempt, so it holds the platforms not yet tried in the current round.
     */
    protected ArrayList<ZYAGAdPlatformConfig> _platformConfigsSortByPriority = new ArrayList<>();

    protected ZYAGAdZone() {
    }

    /**
     * Clearing first starts a new round; disabled configs never enter the list, so they can be
     * neither drawn nor retried.
     */
    public void buildPrioritizedPlatformConfigs() {
        _platformConfigsSortByPriority.clear();
        for (ZYAGAdPlatformConfig platformConfig: zoneConfig.platformConfigs) {
            if (platformConfig.enable) {
                _platformConfigsSortByPriority.add(platformConfig);
            }
        }

        // Sorts ascending, so the lowest priority number comes first; Collections.sort is stable,
        // so equal priorities keep their order in the zone config.
        Collections.sort(_platformConfigsSortByPriority, new Comparator<ZYAGAdPlatformConfig>() {
            @Override
            public int compare(ZYAGAdPlatformConfig p1, ZYAGAdPlatformConfig p2) {
                if (p1.priority < p2.priority) {
                    return -1;
                }
                else if (p1.priority > p2.priority) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });
    }

    public ZYAGAdPlatformAdapter createAdapter(ZYAGAdPlatformConfig platformConfig) {
        // The aggregate gives null for a config it cannot build; subclasses report that as
        // UnrecognizedPlatform.
        ZYAGAdPlatformAdapter platformAdapter = ZYAdAggregate.instance().createPlatformAdapter(platformConfig);
        if (platformAdapter == null) {
            return null;
        }
        // The adapter gets this zone as its callback target and the current activity before any
        // load begins.
        platformAdapter.setDelegate(this);
        platformAdapter.setContainerActivity(_containerActivity);

        return platformAdapter;
    }

    public Activity getContainerActivity() {
        return _containerActivity;
    }

    abstract public boolean isAdAvailable();

    /**
     * Starts a fresh round and picks a platform by percentage; with no enabled platform it tries
     * again every 1000 ms through a Handler, which needs a Looper on the calling thread.
     */
    public void loadAd() {
        buildPrioritizedPlatformConfigs();

        ZYAGAdPlatformConfig platformConfig = nextPlatformByPercent();
        if (platformConfig == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 1000);
        }
        else {
            loadAd(platformConfig);
        }
    }

    protected abstract void loadAd(ZYAGAdPlatformConfig platformConfig);

    /**
     * Retries with the highest-priority platform not yet tried this round; once every one has been
     * removed it waits 10000 ms and calls loadAd, which rebuilds the full list.
     */
    public void loadAdAgainByPriority() {
        ZYAGAdPlatformConfig platformConfig = nextPlatformByPriority();
        if (platformConfig == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 10000);
        }
        else {
            loadAd(platformConfig);
        }
    }

    /**
     * False when no activity is set or there is no active network; otherwise the active network's
     * own availability.
     */
    public boolean networkReachable() {
        if (_containerActivity != null) {
            ConnectivityManager cm =
                    (ConnectivityManager)_containerActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        }
        return false;
    }

    /**
     * Weighted draw: picks a random point in [0, total) and walks the cumulative percentages until
     * the point falls below the sum. With percentages 50, 30 and 20, a draw of 65 passes 50, stops
     * at 80, and returns the second config.
     */
    public ZYAGAdPlatformConfig nextPlatformByPercent() {
        if (_platformConfigsSortByPriority.size() == 0) {
            return null;
        }

        int totalPercentage = 0;
        for (ZYAGAdPlatformConfig platformConfig: _platformConfigsSortByPriority) {
            totalPercentage += platformConfig.percentage;
        }

        int i = 0;
        double probability = 0;
        double random = Math.random() * totalPercentage;
        for (ZYAGAdPlatformConfig platformConfig: _platformConfigsSortByPriority) {
            i++;
            probability += platformConfig.percentage;
            if (random < probability) {
                break;
            }
        }

        // i counts the configs visited, so i - 1 is the chosen index; when all percentages are 0
        // the draw is 0, no sum exceeds it, and the last config is returned.
        return _platformConfigsSortByPriority.get(i - 1);
    }

    /**
     * The list is sorted ascending, so this is the best remaining priority; null once every
     * platform has been tried.
     */
    public ZYAGAdPlatformConfig nextPlatformByPriority() {
        if (_platformConfigsSortByPriority.size() == 0) {
            return null;
        }

        return _platformConfigsSortByPriority.get(0);
    }

    @Override
    public void onClicked(ZYAGAdPlatformAdapter platformAdapter) {
        String platformId = String.valueOf(platformAdapter.getConfig().platformId);
        String zoneName = platformAdapter.getConfig().zoneName;

        ZYAdAggregate.getLogger().log(String.format("%s-%s：广告被点击", platformId, zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdClick(platformAdapter.getConfig());
        }
        ZYAdAggregate.instance().sendAnalyticsEvent(platformAdapter.getConfig(), ZYAdAggregate.AnalyticsEventType.AdClicked);
    }

    /**
     * Completion only logs and notifies the delegate, without an analytics event.
     */
    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {
        String platformId = String.valueOf(platformAdapter.getConfig().platformId);
        String zoneName = platformAdapter.getConfig().zoneName;

        ZYAdAggregate.getLogger().log(String.format("%s-%s：广告展示完成", platformId, zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdComplete(platformAdapter.getConfig());
        }
    }

    @Override
    public void onDisplay(ZYAGAdPlatformAdapter platformAdapter) {
        String platformId = String.valueOf(platformAdapter.getConfig().platformId);
        String zoneName = platformAdapter.getConfig().zoneName;

        ZYAdAggregate.getLogger().log(String.format("%s-%s：广告正在展示", platformId, zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdDisplay(platformAdapter.getConfig());
        }
        ZYAdAggregate.instance().sendAnalyticsEvent(platformAdapter.getConfig(), ZYAdAggregate.AnalyticsEventType.AdDisplayed);
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType) {
        // Turns the error type into a log description, then defers to the three-argument overload
        // that subclasses override; PlatformAdFailed and Null share one text.
        String errorDescription = null;
        switch (errorType) {
            case UnrecognizedPlatform:
                errorDescription = "聚合未识别此平台配置";
                break;
            case AdZoneIdEmpty:
                errorDescription = "平台id为空";
                break;
            case TimeOut:
                errorDescription = "聚合计时器超时";
                break;
            case PlatformAdFailed:
            case Null:
                errorDescription = "未知错误";
                break;
        }

        onFailToReceiveAd(platformAdapter, errorType, errorDescription);
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType, String errorDescription) {
        // A null adapter means no adapter could be built for the config, so only an error line is
        // logged, with no delegate call or analytics.
        if (platformAdapter == null) {
            ZYAdAggregate.getLogger().error(String.format("null-null：广告错误 %s", errorDescription));
        }
        else {
            String platformId = String.valueOf(platformAdapter.getConfig().platformId);
            String zoneName = platformAdapter.getConfig().zoneName;

            ZYAdAggregate.getLogger().error(String.format("%s-%s：广告错误 %s", platformId, zoneName, errorDescription));

            if (ZYAdAggregate.instance().delegate != null) {
                ZYAdAggregate.instance().delegate.onFailToReceiveAd(platformAdapter.getConfig(), errorType);
            }
            ZYAdAggregate.instance().sendAnalyticsEvent(platformAdapter.getConfig(), ZYAdAggregate.AnalyticsEventType.LoadAdFailed);
        }
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter platformAdapter) {
        String platformId = String.valueOf(platformAdapter.getConfig().platformId);
        String zoneName = platformAdapter.getConfig().zoneName;

        ZYAdAggregate.getLogger().log(String.format("%s-%s：广告获取成功", platformId, zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdReceived(platformAdapter.getConfig());
        }
        ZYAdAggregate.instance().sendAnalyticsEvent(platformAdapter.getConfig(), ZYAdAggregate.AnalyticsEventType.LoadAdSuccess);
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter platformAdapter) {
        String platformId = String.valueOf(platformAdapter.getConfig().platformId);
        String zoneName = platformAdapter.getConfig().zoneName;

        ZYAdAggregate.getLogger().log(String.format("%s-%s：广告展示被跳过", platformId, zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdSkipped(platformAdapter.getConfig());
        }
    }

    /**
     * Runs on the timer's thread. Dropping the timer lets a later startTimeoutTimer create a new
     * one. The failure is posted to the activity's UI thread, because handling it touches views
     * and creates Handlers. It names _requestingAdapter as read at that moment, so the subclasses'
     * in-flight check accepts it.
     */
    public void onTimeoutTimerTicked() {
        _timeOutTimer.cancel();
        _timeOutTimer = null;

        getContainerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailToReceiveAd(_requestingAdapter, ZYAdAggregate.ErrorType.TimeOut);
            }
        });
    }

    /**
     * Passes the new activity on to the waiting and in-flight adapters; the adapter already on
     * screen keeps its activity.
     */
    public void setContainerActivity(Activity containerActivity) {
        _containerActivity = containerActivity;

        if (_nextPlatformAdapter != null) {
            _nextPlatformAdapter.setContainerActivity(_containerActivity);
        }

        if (_requestingAdapter != null) {
            _requestingAdapter.setContainerActivity(_containerActivity);
        }
    }

    abstract public void showAd();

    /**
     * Only one timer runs at a time; calling again while one is pending does not restart the
     * countdown.
     */
    public void startTimeoutTimer() {
        if (_timeOutTimer == null) {
            _timeOutTimer = new ZYTimer();
            _timeOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeoutTimerTicked();
                }
            }, (long)timeout * 1000);
        }
    }

    public void stopTimeoutTimer() {
        if (_timeOutTimer != null) {
            _timeOutTimer.cancel();
            _timeOutTimer = null;
        }
    }

    /**
     * Stops the timer first so no timeout is reported during teardown, then unloads and clears the
     * in-flight, shown and waiting adapters.
     */
    public void unload() {
        stopTimeoutTimer();
        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        if (_currentPlatformAdapter != null) {
            _currentPlatformAdapter.unload();
            _currentPlatformAdapter = null;
        }

        if (_nextPlatformAdapter != null) {
            _nextPlatformAdapter.unload();
            _nextPlatformAdapter = null;
        }
    }
}
