/*
 * Runs the SDK's config cycle as the app does: init reads the local config, ZyAdHelper registers
 * the platforms and asks the test server for a remote one, and the Recorder logs the results. The
 * tests cover the request's query, saving an accepted config and reading it back, the built-in
 * default zones, the rule that only a higher version replaces the local zones, failure reports,
 * and the one-second spacing of repeated refreshes. setUp grants the phone-state permission and
 * fixes a device id so the query holds a known value. The default locale is restored after each
 * test because one test changes it.
 */
package com.telnodex.zyadaggregate;

import static com.evrozo.game.spiderman.TestSupport.encryptAdConfig;
import static com.evrozo.game.spiderman.TestSupport.writeAdConfig;
import static com.telnodex.zyadaggregate.AdTestKit.CONFIG_PATH;
import static com.telnodex.zyadaggregate.AdTestKit.config;
import static com.telnodex.zyadaggregate.AdTestKit.pf;
import static com.telnodex.zyadaggregate.AdTestKit.readLocal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.evrozo.game.spiderman.TestSupport;
import com.evrozo.game.spiderman.platform.ad.zy.ZyAdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Remote and default config of the ad SDK, driven as the app does: init, register the platforms, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ZYAdAggregateTest {
    private final AdTestKit.Recorder recorder = new AdTestKit.Recorder();
    /**
     * Saved so tearDown can undo the locale change made by the first test.
     */
    private final Locale locale = Locale.getDefault();
    @Rule
    public final TestSupport.App app = new TestSupport.App();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id shows up as the s parameter of the config request.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** ZYAdAggregate.init, the delegate, then ZyAdHelper.initAds: registers the platforms and asks for the config. */
    private void startAds() {
        // init comes first, so the zones exist before ZyAdHelper registers platforms and
        // refreshes.
        ZYAdAggregate.instance().init(activity, "KEY");
        ZyAdHelper.attachActivity(activity);
        // The delegate is set before initAds, so the result of the first refresh is recorded.
        ZYAdAggregate.instance().delegate = recorder;
        ZyAdHelper.initAds();
    }

    private void refreshAndWait(int events) {
        ZYAdAggregate.instance().refreshRemoteConfig(ZYAdAggregate.ZoneType.values());
        // Each refresh ends in exactly one delegate call, so waiting for a given count waits for
        // that refresh.
        assertTrue(TestSupport.idleUntil(() -> recorder.events.size() == events, 10000));
    }

    @Test
    public void remoteConfigIsAskedForLoadedSavedAndReadBackByTheNextInit() throws Exception {
        // The locale is fixed so the language parameter in the expected query has a known value.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        app.server.answer(CONFIG_PATH, 200, encryptAdConfig(config(2, 0, "", pf("remote", 2, "r1", 100, 1))));

        startAds();

        assertTrue(TestSupport.idleUntil(() -> recorder.events.contains("config ok"), 10000));
        String url = app.server.requestsTo(CONFIG_PATH).get(0).url;
        assertTrue(url, url.startsWith("http://config-server.example:8080" + CONFIG_PATH
                + "?z=KEY&s=355000000000001&l=1&d=3&p=31&"));
        assertTrue(ZYAdAggregate.instance().getAdZoneByName("remote") instanceof ZYAGAdZoneInterstitial);
        assertEquals("r1", readLocal().getJSONArray("pf").getJSONObject(0).getString("ppk"));

        // After a reset, init alone must rebuild the zones from the saved file, with no network.
        TestSupport.reset();
        ZYAdAggregate.instance().init(activity, "KEY");
        assertEquals(2, ZYAdAggregate.instance().getLocalConfig().configVersion);
        assertNotNull(ZYAdAggregate.instance().getAdZoneByName("remote"));
        // The saved config replaces the built-in default zones, so the default 开屏 zone is gone.
        assertNull(ZYAdAggregate.instance().getAdZoneByName("开屏"));
    }

    @Test
    public void defaultConfigLoadsWhenNoLocalConfigExists() {
        // No local file was written, so init falls back to the built-in config.
        ZYAdAggregate.instance().init(activity, "KEY");

        assertTrue(ZYAdAggregate.instance().getAdZoneByName("开屏") instanceof ZYAGAdZoneSplash);
        assertTrue(ZYAdAggregate.instance().getAdZoneByName("视频") instanceof ZYAGAdZoneVideo);
        assertTrue(ZYAdAggregate.instance().getAdZoneByName("横幅") instanceof ZYAGAdZoneBanner);
        assertTrue(ZYAdAggregate.instance().getAdZoneByName("插屏") instanceof ZYAGAdZoneInterstitial);
    }

    @Test
    public void remoteConfigNoNewerThanTheLocalOneKeepsLocalZonesButTakesUseUmengAndDomain() throws Exception {
        writeAdConfig(config(5, 0, "", pf("local", 2, "l1", 100, 1)));
        // Same version 5 as the local file, so the zones stay as they were, while useUmeng and
        // domainUrl come from the remote reply.
        app.server.answer(CONFIG_PATH, 200, encryptAdConfig(config(5, 2, "http://stats.example/", pf("remote", 2, "r1", 100, 1))));

        startAds();

        assertTrue(TestSupport.idleUntil(() -> recorder.events.contains("config ok"), 10000));
        assertNull(ZYAdAggregate.instance().getAdZoneByName("remote"));
        assertNotNull(ZYAdAggregate.instance().getAdZoneByName("local"));
        assertEquals(2, ZYAdAggregate.instance().getGlobalConfig().useUmeng);
        assertEquals("http://stats.example/", ZYAdAggregate.instance().getGlobalConfig().domainUrl);
        // An equal version is not written to disk either: the file still has l1.
        assertEquals("l1", readLocal().getJSONArray("pf").getJSONObject(0).getString("ppk"));
    }

    @Test
    public void failedRefreshKeepsTheLocalConfigAndTellsTheDelegate() throws Exception {
        writeAdConfig(config(5, 0, "", pf("local", 2, "l1", 100, 1)));
        // A reply with a non-zero code is reported with its message after "response error : ".
        app.server.answer(CONFIG_PATH, 200, encryptAdConfig("{\"code\":1,\"message\":\"bad key\"}"));
        startAds();
        assertTrue(TestSupport.idleUntil(() -> recorder.events.size() == 1, 10000));
        assertEquals("config failed response error : bad key", recorder.events.get(0));

        // Next, a body that is not encrypted, and then no server at all, must both still fail with
        // the same prefix.
        app.server.answer(CONFIG_PATH, "not encrypted");
        refreshAndWait(2);
        app.server.stop();
        refreshAndWait(3);

        for (String event : recorder.events) {
            assertTrue(event, event.startsWith("config failed response error : "));
        }
        assertEquals(5, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        assertNotNull(ZYAdAggregate.instance().getAdZoneByName("local"));
        // None of the three failures touched the version in memory or on disk.
        assertEquals(5, readLocal().getJSONObject("cf").getInt("vn"));
    }

    @Test
    public void newerRemoteConfigBecomesTheLocalOneThatALaterFailedRefreshKeepsAndAsksAbout() throws Exception {
        writeAdConfig(config(5, 0, "", pf("local", 2, "l1", 100, 1)));
        // Version 6 is higher than 5, so the remote zone list replaces the local one and l1 gives
        // way to r1.
        app.server.answer(CONFIG_PATH, 200, encryptAdConfig(config(6, 0, "", pf("local", 2, "r1", 100, 1))));
        startAds();
        assertTrue(TestSupport.idleUntil(() -> recorder.events.contains("config ok"), 10000));

        app.server.answer(CONFIG_PATH, 200, encryptAdConfig("{\"code\":1,\"message\":\"bad key\"}"));
        refreshAndWait(2);

        assertEquals("config failed response error : bad key", recorder.events.get(1));
        assertEquals(6, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        assertEquals("r1", ZYAdAggregate.instance().getAdZoneByName("local").zoneConfig.platformConfigs.get(0).zoneId);
        String url = app.server.requestsTo(CONFIG_PATH).get(1).url;
        // The next request sends the version it now holds.
        assertTrue(url, url.contains("&v=6&"));
    }

    @Test
    public void twoRefreshesWithinASecondMakeOneRequestAtOnceAndOneASecondLater() throws Exception {
        // Ends the refresh started by initAds, then asks twice more at once.
        startAds();
        ZYAdAggregate.instance().refreshRemoteConfig(ZYAdAggregate.ZoneType.values());
        ZYAdAggregate.instance().refreshRemoteConfig(ZYAdAggregate.ZoneType.values());
        // Polls up to 5 s until the first request arrives.
        for (int i = 0; i < 500 && app.server.requestsTo(CONFIG_PATH).isEmpty(); i++) {
            Thread.sleep(10);
        }

        TestSupport.idle(500);
        // Half a second later there is still only one request: the second refresh waits.
        assertEquals(1, app.server.requestsTo(CONFIG_PATH).size());
        assertTrue(TestSupport.idleUntil(() -> app.server.requestsTo(CONFIG_PATH).size() == 2, 10000));
        TestSupport.idle(2000);
        // Two more seconds bring no third request, so the two calls were merged into one delayed
        // request.
        assertEquals(2, app.server.requestsTo(CONFIG_PATH).size());
    }
}
