/*
 * Drives banner, interstitial, video, splash and native zones against the test platform from
 * AdTestKit. Each test writes a local config and starts the SDK on it, then plays the platform's
 * part by calling answer, fail or the adapter delegate by hand. The shared Recorder logs each
 * delegate call, so every test can compare the exact order of events. Further tests cover platform
 * choice by percentage and priority, the timeout and the retry round, ZYTimer, and statistics
 * requests to the test server. Every zone handed out is kept so tearDown can stop its real-time
 * timers.
 */
package com.telnodex.zyadaggregate;

import static com.telnodex.zyadaggregate.AdTestKit.answer;
import static com.telnodex.zyadaggregate.AdTestKit.config;
import static com.telnodex.zyadaggregate.AdTestKit.fail;
import static com.telnodex.zyadaggregate.AdTestKit.last;
import static com.telnodex.zyadaggregate.AdTestKit.loads;
import static com.telnodex.zyadaggregate.AdTestKit.pf;
import static com.telnodex.zyadaggregate.AdTestKit.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

/** Ad zones of each type, with the test platform registered as the app registers its platforms, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ZYAGAdZoneTest {
    private final AdTestKit.Recorder recorder = new AdTestKit.Recorder();
    /**
     * Each zone looked up through zone() is added here, so tearDown can stop every timer the test
     * started.
     */
    private final List<ZYAGAdZone> zones = new ArrayList<>();
    @Rule
    public final TestSupport.App app = new TestSupport.App();
    private Activity activity;

    @Before
    public void setUp() {
        AdTestKit.reset();
        // A plain set-up activity serves as the container for every zone unless a test swaps it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Zone timeouts and banner completion timers run on real time and would otherwise fire
        // into later tests.
        AdTestKit.stopTimers(zones.toArray(new ZYAGAdZone[0]));
    }

    /** Starts the SDK on this local config, registers the test platform and returns the zone by name on the activity. */
    private <T extends ZYAGAdZone> T start(String config, String name) throws Exception {
        // The config must be on disk before init, which reads the local config to build the zones.
        TestSupport.writeAdConfig(config);
        ZYAdAggregate.instance().init(activity, "KEY");
        // Registered after init, as the app does, so the zones can create adapters of type 900.
        ZYAdAggregate.instance().registerPlatform(new AdTestKit.TestPlatform(), activity);
        // Set last, so the recorder only sees events caused by the test itself.
        ZYAdAggregate.instance().delegate = recorder;
        return zone(name);
    }

    @SuppressWarnings("unchecked")
    private <T extends ZYAGAdZone> T zone(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // Zones need an activity before they load, for example the banner adapter builds its View
        // from it.
        zone.setContainerActivity(activity);
        zones.add(zone);
        return (T) zone;
    }

    private void assertEvents(String... events) {
        // The comparison is exact and ordered, so an extra, missing or reordered event fails the
        // test.
        assertEquals(Arrays.asList(events), recorder.events);
    }

    @Test
    public void interstitialShowsItsReadyAdAndLoadsAnotherAfterItCompletes() throws Exception {
        ZYAGAdZone zone = start(config(1, 0, "", pf("I", 2, "p1", 100, 1)), "I");
        zone.loadAd();
        ZYAGAdPlatformAdapter ad = last();
        // No ad has arrived yet, so this first show does nothing. `shown` ends up holding the
        // adapter once, from the second show.
        zone.showAd();
        answer(ad);
        zone.showAd();
        ad.getDelegate().onClicked(ad);
        // Completion starts a new load, which is the last "request p1".
        ad.getDelegate().onComplete(ad);

        assertEquals(Collections.singletonList(ad), shown);
        assertEvents("request p1", "received p1", "display p1", "click p1", "complete p1", "request p1");
    }

    @Test
    public void videoShowsItsReadyAdAndLoadsAnotherAfterCompletionOrSkip() throws Exception {
        ZYAGAdZone zone = start(config(1, 0, "", pf("V", 3, "p1", 100, 1)), "V");
        zone.loadAd();
        ZYAGAdPlatformAdapter first = last();
        answer(first);
        zone.showAd();
        first.getDelegate().onComplete(first);
        // Completion made the zone load again, so last() is now a second adapter.
        ZYAGAdPlatformAdapter second = last();
        answer(second);
        zone.showAd();
        // A skip also ends the ad and triggers one more request, the final event.
        second.getDelegate().onSkipped(second);

        assertEquals(Arrays.asList(first, second), shown);
        assertEvents("request p1", "received p1", "display p1", "complete p1",
                "request p1", "received p1", "display p1", "skip p1", "request p1");
    }

    @Test
    public void splashShowsOnArrivalThenOpensTheNextActivity() throws Exception {
        ZYAGAdZoneSplash zone = start(config(1, 0, "", pf("S", 4, "p1", 100, 1)), "S");
        // Without a next activity class, the splash zone would have nothing to open when the ad
        // ends.
        zone.setNextActivityClass(MainActivity.class);
        zone.loadAd();
        // No showAd call is made: the zone reports display as soon as the ad arrives.
        answer(last());
        last().getDelegate().onComplete(last());

        assertEvents("request p1", "received p1", "display p1", "complete p1");
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashGoesOnWhenItFailsAndWaitsForResumeWhenItEndsWhilePaused() throws Exception {
        ZYAGAdZoneSplash zone = start(config(1, 0, "", pf("S", 4, "p1", 100, 1)), "S");
        zone.setNextActivityClass(MainActivity.class);
        zone.loadAd();
        answer(last());
        // Pause, resume, pause leaves the zone paused when the ad completes.
        zone.onPause();
        zone.onResume();
        zone.onPause();
        last().getDelegate().onComplete(last());
        // A completion while paused only marks the splash as done. The next activity opens on the
        // following resume.
        assertNull(TestSupport.nextStarted(activity));
        zone.onResume();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The same zone is moved to a fresh activity, so the started-intent check sees only this
        // run.
        zone.setContainerActivity(other);
        zone.loadAd();
        // A failed splash still moves on to the next activity and finishes the container.
        fail(last());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void nativeHandsItsAdToTheZoneDelegateAndReportsDisplayClickAndCompletion() throws Exception {
        ZYAGAdZoneNative zone = start(config(1, 0, "", pf("N", 5, "p1", 100, 1)), "N");
        List<ZYAGAdPlatformNativeAdapter> got = new ArrayList<>();
        zone.delegate = new ZYAGAdZoneNative.IZYAGAdZoneNativeCallback() {
            public void onLoadSuccess(ZYAGAdPlatformNativeAdapter adapter) { got.add(adapter); }
            public void onLoadFail(String errorMessage) { }
        };
        zone.loadAd();
        ZYAGAdPlatformNativeAdapter ad = (ZYAGAdPlatformNativeAdapter) last();
        answer(ad);
        // display, click and complete on the adapter each produce one event with the zone id.
        ad.display(new FrameLayout(activity));
        ad.click();
        ad.complete();
        assertEvents("request p1", "received p1", "display p1", "click p1", "complete p1");
        assertEquals(Collections.singletonList(ad), got);

        zone.loadAd();
        answer(last());
        // Unloading an ad that was received but never completed reports "complete". subList(5, 8)
        // skips the five events of the first round.
        zone.unload();
        assertEquals(Arrays.asList("request p1", "received p1", "complete p1"), recorder.events.subList(5, 8));
    }

    @Test
    public void bannerShowsInItsOverlaySwapsWhenTheCurrentAdCompletesAndStaysHiddenWhenItsWindowReturns() throws Exception {
        ZYAGAdZoneBanner zone = start(config(1, 0, "", pf("B", 1, "p1", 100, 1)), "B");
        // Showing a banner with no ad yet starts the first load.
        zone.showAd();
        ZYAGAdPlatformBannerAdapter first = (ZYAGAdPlatformBannerAdapter) last();
        answer(first);
        // The banner view sits in an overlay that the zone adds directly under the activity's
        // content view.
        ViewGroup overlay = (ViewGroup) first.getBannerView().getParent();
        assertSame(activity.findViewById(android.R.id.content), overlay.getParent());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Receiving the first ad made the zone load the next one at once, so last() is a second
        // adapter.
        ZYAGAdPlatformBannerAdapter second = (ZYAGAdPlatformBannerAdapter) last();
        answer(second);
        zone.hideAd();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        View window = activity.getWindow().getDecorView();
        // Dropping the window to GONE and back to VISIBLE must not show an overlay that hideAd
        // made invisible.
        window.dispatchWindowVisibilityChanged(View.GONE);
        window.dispatchWindowVisibilityChanged(View.VISIBLE);

        // 1.5 s is longer than the banner's one-second completion. The first view still being in
        // place proves the timer was paused while hidden.
        Thread.sleep(1500);
        TestSupport.idle(100);
        assertSame(overlay, first.getBannerView().getParent());
        zone.showAd();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // After showAd the timer resumes. Completion swaps in the second banner and detaches the
        // first, and display p1 follows completion.
        assertTrue(TestSupport.idleUntil(() -> recorder.events.contains("complete p1"), 60000));
        assertSame(overlay, second.getBannerView().getParent());
        assertNull(first.getBannerView().getParent());
        assertEvents("request p1", "received p1", "display p1", "request p1", "received p1",
                "complete p1", "display p1", "request p1");
    }

    @Test
    public void timerResumedAfterCancelOrWithoutScheduleRunsNothing() throws Exception {
        // Tasks run on timer threads, so failures are gathered through the default
        // uncaught-exception handler rather than asserted on the spot.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // Resuming a timer that never scheduled anything must not throw.
            new ZYTimer().resume();
            ZYTimer timer = new ZYTimer();
            // The 60 s delay cannot elapse in the 500 ms sleep, so any run would have to come from
            // resume ignoring the cancel.
            timer.schedule(new TimerTask() {
                public void run() { thrown.add(new AssertionError("cancelled task ran")); }
            }, 60000);
            timer.cancel();
            timer.resume();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void firstPlatformIsPickedByPercentageAmongEnabledOnes() throws Exception {
        // p1 has percentage 0, and p2 is disabled just below, so only p3 can be picked first.
        ZYAGAdZone zone = start(config(1, 0, "", pf("I", 2, "p1", 0, 1), pf("I", 2, "p2", 100, 2),
                pf("I", 2, "p3", 100, 3)), "I");
        // Index 1 is the second entry written, p2. Disabling it after start shows that the pick
        // reads the flag at load time.
        zone.zoneConfig.platformConfigs.get(1).enable = false;
        zone.loadAd();

        assertEvents("request p3");
    }

    @Test
    public void failedOrSilentPlatformGivesWayByPriorityAndANewRoundStartsTenSecondsAfterAllFailed() throws Exception {
        // Entries are written p1, p3, p2 with priorities 1, 3, 2, so the expected order p1, p2, p3
        // follows priority, not position.
        ZYAGAdZone zone = start(config(1, 0, "", pf("I", 2, "p1", 100, 1), pf("I", 2, "p3", 0, 3),
                pf("I", 2, "p2", 0, 2)), "I");
        // With a one-unit timeout, a platform that never answers gives way quickly.
        zone.timeout = 1;
        zone.loadAd();
        fail(last());
        // Gives the zone time to ask the next platform after the failure.
        TestSupport.idle(150);
        // This is the p2 adapter, which stays silent until the timeout fails it.
        ZYAGAdPlatformAdapter silent = last();
        assertTrue(TestSupport.idleUntil(() -> recorder.events.contains("request p3"), 60000));
        // Answering after the timeout is ignored: no "received p2" appears.
        answer(silent);
        fail(last());
        // All three have failed. For 9.9 s nothing new is requested, and the expected list has six
        // events only.
        TestSupport.idle(9900);
        assertEvents("request p1", "fail p1 PlatformAdFailed", "request p2", "fail p2 TimeOut", "request p3",
                "fail p3 PlatformAdFailed");
        TestSupport.idle(500);
        // Half a second later, just past 10 s, a new round starts again with p1.
        assertEquals("request p1", recorder.events.get(6));
    }

    @Test
    public void bannerVideoAndNativeMoveOnByPriorityWhenAPlatformFails() throws Exception {
        List<String> failures = new ArrayList<>();
        // Each zone names a first platform with percentage 100 and a backup with percentage 0, so
        // the order is fixed for all three zone types.
        start(config(1, 0, "", pf("B", 1, "b1", 100, 1), pf("B", 1, "b2", 0, 2), pf("V", 3, "v1", 100, 1),
                pf("V", 3, "v2", 0, 2), pf("N", 5, "n1", 100, 1), pf("N", 5, "n2", 0, 2)), "B").showAd();
        fail(last());
        TestSupport.idle(150);
        zone("V").loadAd();
        fail(last());
        TestSupport.idle(150);
        ZYAGAdZoneNative nativeZone = zone("N");
        nativeZone.delegate = new ZYAGAdZoneNative.IZYAGAdZoneNativeCallback() {
            public void onLoadSuccess(ZYAGAdPlatformNativeAdapter adapter) { }
            public void onLoadFail(String errorMessage) { failures.add(errorMessage); }
        };
        nativeZone.loadAd();
        fail(last());
        TestSupport.idle(150);
        // After the first native platform fails, the zone delegate hears nothing yet, since a
        // backup remains.
        assertEquals(Collections.emptyList(), failures);
        fail(last());

        // Only the last failure reaches onLoadFail, and it carries the platform's own message from
        // AdTestKit.fail.
        assertEquals(Collections.singletonList("no ad"), failures);
        // Strips "request " (8 characters) to leave the zone id of each request in order.
        assertEquals(Arrays.asList("b1", "b2", "v1", "v2", "n1", "n2"), recorder.events.stream()
                .filter(e -> e.startsWith("request")).map(e -> e.substring(8)).collect(Collectors.toList()));
    }

    @Test
    public void eachLoadSuccessFailureDisplayAndClickIsSentToCollectStatisticsInfo() throws Exception {
        // useUmeng 2 with a domain turns statistics on. p2 with percentage 0 serves as the backup
        // after p1 fails.
        ZYAGAdZone zone = start(config(1, 2, "http://stats.example/", pf("I", 2, "p1", 100, 1),
                pf("I", 2, "p2", 0, 2)), "I");
        zone.loadAd();
        fail(last());
        TestSupport.idle(150);
        answer(last());
        zone.showAd();
        last().getDelegate().onClicked(last());

        // The run makes one load failure, one load success, one display and one click, so four
        // requests are expected.
        assertTrue(TestSupport.idleUntil(() -> app.server.requestsTo("collectStatisticsInfo").size() == 4, 10000));
        List<String> sent = new ArrayList<>();
        for (TestSupport.Request request : app.server.requestsTo("collectStatisticsInfo")) {
            assertTrue(request.url, request.url.startsWith(
                    "http://stats.example/ZYConvergeServer/app/v1/gs/collectStatisticsInfo?zn=KEY&"));
            // pt is the zone type, 2 for this interstitial, and pf is the test platform's id.
            assertTrue(request.url, request.url.contains("&pt=2&pf=900&"));
            // Reduces each URL to the single digit after &st=.
            sent.add(request.url.replaceAll(".*&st=(\\d).*", "$1"));
        }
        // Requests are sent in the background and may arrive out of order, so they are compared as
        // a sorted set.
        Collections.sort(sent);
        assertEquals(Arrays.asList("1", "2", "3", "4"), sent);
    }

    @Test
    public void analyticsNeedsUseUmengTwoOrThreeAndADomain() throws Exception {
        // useUmeng 1 with a domain, 3 without one, and 3 with one. Only the last case should send
        // statistics.
        String[][] cases = {{"1", "http://one.example/"}, {"3", ""}, {"3", "http://three.example/"}};
        for (String[] c : cases) {
            // Each case starts from a clean app, so the config and SDK state of one case don't
            // carry over.
            TestSupport.reset();
            start(config(1, Integer.parseInt(c[0]), c[1], pf("I", 2, "p1", 100, 1)), "I").loadAd();
            answer(last());
        }

        assertTrue(TestSupport.idleUntil(() -> !app.server.requestsTo("three.example").isEmpty(), 10000));
        // Waits a little longer, so a stray request from the first two cases would still be
        // counted.
        TestSupport.idle(500);
        assertEquals(1, app.server.requestsTo("collectStatisticsInfo").size());
    }
}
