/*
 * Tests the CommonApi platform (id 100) through the game's own zones. Each test starts a fresh
 * game whose test server answers the ad endpoint with a chosen reply, sends commands the way the
 * JavaScript side would, and checks views, tracker requests and download intents. The local config
 * puts platform 100 first in each of the 横幅, 插屏 and 视频 zones and platform 4 second with percentage
 * 0. A failure of platform 100 therefore shows up as that zone's next platform taking over. Errors
 * logged by the SDK are collected so tests can check the message each failure reports.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.TestSupport;
import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.gznzhy.zzcr.R;
import com.telnodex.zyadaggregate.ZYAGLogger;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The CommonApi platform (100) through the app's zones: 横幅, 插屏 and 视频 name it first (percentage 100) and the
 * Tencent stand-in second (percentage 0), so the first pick is forced and a failure moves on to Tencent.
 */
@RunWith(RobolectricTestRunner.class)
public class ZYAGCommonApiTest {
    private static final long WAIT = 10000;
    private static final String AD_PATH = "/ADSServer/app/v2/getPlatformShowAD";
    /**
     * Each zone pairs platform 100 (percentage 100, priority 1) with platform 4 (percentage 0,
     * priority 2), so the first pick is fixed. The pk values are the symbols sent to the ad
     * server.
     */
    private static final String CONFIG = json("{'code':0,'cf':{'vn':1,'uu':0,'du':''},'pf':["
            + "{'pn':'横幅','pi':100,'pk':'sym-banner','pe':100,'or':1,'pti':1,'pd':1,'dl':3600},"
            + "{'pn':'横幅','pi':4,'pk':'1110000001','ppk':'8000000002','pe':0,'or':2,'pti':1,'pd':1,'dl':3600},"
            + "{'pn':'插屏','pi':100,'pk':'sym-inter','pe':100,'or':1,'pti':2,'pd':2},"
            + "{'pn':'插屏','pi':4,'pk':'1110000001','ppk':'8000000003','pe':0,'or':2,'pti':2,'pd':2},"
            + "{'pn':'视频','pi':100,'pk':'sym-video','pe':100,'or':1,'pti':3,'pd':3},"
            + "{'pn':'视频','pi':4,'pk':'1110000001','ppk':'8000000004','pe':0,'or':2,'pti':3,'pd':3}]}");
    /**
     * The command the JavaScript side sends to show the banner.
     */
    private static final String SHOW_BANNER = "{\"command\":\"SHOW_BANNER\",\"senderId\":1,\"data\":{\"state\":\"show\"}}";
    /**
     * Tracker lists that the tests count on the test server to prove each event was reported
     * exactly once.
     */
    private static final String TRACKERS = "'monitor':{'impress_urls':['http://track.example/show'],"
            + "'click_urls':['http://track.example/click'],'download_start_urls':['http://track.example/download']}";

    @Rule
    public final TestSupport.App app = new TestSupport.App();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Written before each test, since startGameWithAd resets the app and init reads this file.
        TestSupport.writeAdConfig(CONFIG);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG lets image ads decode to a real drawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        app.server.answer("/ad.png", 200, png.toByteArray());
        // Only errors are kept. The failure tests look for the platform and zone prefix plus the
        // message.
        ZYAdAggregate.setLogger(new ZYAGLogger() {
            public void log(String message) { }
            public void error(String message) { errors.add(message); }
            public void warning(String message) { }
        });
    }

    @After
    public void tearDown() {
        // Lets pending background work finish before the logger is removed, so it doesn't log into
        // the next test.
        TestSupport.idle(300);
        ZYAdAggregate.setLogger(null);
    }

    @Test
    public void bannerShowsEachResourceKindAndItsCloseButtonClosesIt() {
        // Inventory types 1 to 4 carry HTML, image, title with description and image, and title
        // with text. Each has its own assertions below.
        String[] kinds = {"'inventory_type':1,'html':'<p>HTML ad</p>'", "'inventory_type':2,'imgs':[{'url':'http://img.example/ad.png'}]",
                "'inventory_type':3,'title':'Title','desc':'Desc','imgs':[{'url':'http://img.example/ad.png'}]",
                "'inventory_type':4,'title':'Title','desc':'Desc','context':'Text'"};
        for (String kind : kinds) {
            MainActivity activity = startGameWithAd(ad(kind));
            TestSupport.sendToNative(SHOW_BANNER);
            ZYAGCommonApiView ad = waitFor(activity, ZYAGCommonApiView.class);

            TestSupport.Request request = app.server.requestsTo(AD_PATH).get(0);
            assertEquals("POST", request.method);
            // The ad request is a POST that carries the banner zone's symbol from the config.
            assertTrue(request.body, request.body.contains("symbol=sym-banner"));
            if (kind.contains("html")) {
                assertEquals("<p>HTML ad</p>", shadowOf(find(ad, WebView.class)).getLastLoadDataWithBaseURL().data);
            }
            if (kind.contains("imgs")) {
                ImageView image = find(ad, ImageView.class);
                // The image loads in the background, so the test waits for the drawable.
                assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != null, WAIT));
            }
            if (kind.contains("title")) {
                assertEquals(kind.contains("context") ? List.of("Title", "Desc", "Text") : List.of("Title", "Desc"), TestSupport.texts(ad));
            }
            // The close button sits beside the ad view in its parent, not inside it.
            find((View) ad.getParent(), Button.class).performClick();
            assertFalse(ad.isShown());
        }
    }

    @Test
    public void interstitialIsPresentedFullScreenAndCloseButtonClosesIt() {
        MainActivity activity = startGameWithAd(ad("'inventory_type':3,'title':'Title','desc':'Desc','imgs':[{'url':'http://img.example/ad.png'}]"));
        // No ad is ready, so the first call only starts a load. The second call, once the zone is
        // available, shows the ad.
        PlatformRegistry.getAdPlatform().showInterstitial();
        assertTrue(TestSupport.idleUntil(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable(), WAIT));
        PlatformRegistry.getAdPlatform().showInterstitial();

        View container = activity.findViewById(R.id.interstitial_container);
        assertTrue(container.isShown());
        assertEquals(List.of("Title", "Desc"), TestSupport.texts(container));
        activity.findViewById(R.id.close_bn).performClick();
        assertFalse(container.isShown());
    }

    @Test
    public void rewardVideoPlaysAndReportsSkipThenCompletion() {
        MainActivity activity = startGameWithAd(ad("'video':{'videourl':'http://video.example/ad.mp4',"
                + "'sptrackers':['http://track.example/start'],'cptrackers':['http://track.example/complete']}," + TRACKERS));
        TestSupport.sendToNative("{\"command\":\"SHOW_REWARD_VIDEO\",\"senderId\":7}");
        VideoView video = waitFor(activity, VideoView.class);
        assertEquals("http://video.example/ad.mp4", shadowOf(video).getVideoURIString());
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/start") == 1, WAIT));
        // Skipping answers the sender with a null result and removes the player.
        TestSupport.tap(activity.getWindow().getDecorView(), "跳过");
        TestSupport.idle(200);
        assertEquals("{\"senderId\":7,\"data\":{\"result\":null}}", TestSupport.lastToJs("sendToJS"));
        assertFalse(video.isShown());

        TestSupport.sendToNative("{\"command\":\"SHOW_REWARD_VIDEO\",\"senderId\":8}");
        VideoView next = waitFor(activity, VideoView.class);
        // Completion is fired through the shadow because no real playback happens in the test.
        shadowOf(next).getOnCompletionListener().onCompletion(null);
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/complete") == 1, WAIT));
        TestSupport.tap(activity.getWindow().getDecorView(), "关闭");
        TestSupport.idle(200);
        // A watched video answers the same senderId with result 1.
        assertEquals("{\"senderId\":8,\"data\":{\"result\":1}}", TestSupport.lastToJs("sendToJS"));
        assertFalse(next.isShown());
    }

    @Test
    public void tapOpensTheLandingPageAndSendsClickTrackersAndAShownAdSendsDisplayTrackers() {
        MainActivity activity = startGameWithAd(ad("'inventory_type':4,'title':'Title','action_type':1,'landing':'http://land.example/page'," + TRACKERS));
        TestSupport.sendToNative(SHOW_BANNER);
        ZYAGCommonApiView ad = waitFor(activity, ZYAGCommonApiView.class);
        // Showing the ad sends impression trackers, but no click tracker until the ad is tapped.
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/show") == 1, WAIT));
        assertEquals(0, sent("track.example/click"));

        ad.performClick();
        // Action type 1 opens the landing page in a WebView inside a dialog.
        assertEquals("http://land.example/page", shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/click") == 1, WAIT));
    }

    @Test
    public void tapDownloadsTheAppOrOpensTheDeeplinkFallingBackToThePage() {
        MainActivity activity = startGameWithAd(ad("'inventory_type':4,'title':'Title','action_type':3,"
                + "'app_download_url':'http://dl.example/game.apk','app_name':'Game'," + TRACKERS));
        TestSupport.sendToNative(SHOW_BANNER);
        waitFor(activity, ZYAGCommonApiView.class).performClick();
        // downloadId is read from the handler's static field, set by the click.
        DownloadManager.Request download = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(ZYAGCommonApiClickHandler.downloadId);
        assertEquals("http://dl.example/game.apk", shadowOf(download).getUri().toString());
        assertEquals("Game", shadowOf(download).getTitle());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/download") == 1 && sent("track.example/click") == 1, WAIT));

        // Action type 4 carries a deeplink with a landing page as fallback.
        activity = startGameWithAd(ad("'inventory_type':4,'title':'Title','action_type':4,'deeplink':'game://open','landing':'http://land.example/deep'"));
        TestSupport.sendToNative(SHOW_BANNER);
        ZYAGCommonApiView ad = waitFor(activity, ZYAGCommonApiView.class);
        ad.performClick();
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("game://open", intent.getDataString());
        // From here, starting an intent that no activity handles throws. Nothing handles this
        // deeplink scheme, so the second click falls back to the landing page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad.performClick();
        assertEquals("http://land.example/deep", shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void onlyItsOwnSuccessfulDownloadIsInstalledAndAnAddedAppWithoutLauncherIsPassedBy() {
        MainActivity activity = startGameWithAd(ad("'inventory_type':4,'title':'Title','action_type':3,'app_download_url':'http://dl.example/game.apk',"
                + "'monitor':{'download_complete_urls':['http://track.example/done'],'install_complete_urls':['http://track.example/installed']}"));
        TestSupport.sendToNative(SHOW_BANNER);
        ZYAGCommonApiView ad = waitFor(activity, ZYAGCommonApiView.class);
        ad.performClick();
        long id = ZYAGCommonApiClickHandler.downloadId;
        // A completion for another download id must be ignored.
        downloadComplete(id + 1);
        // A package with no launcher activity is reported as installed, but nothing is launched
        // for it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/installed") == 1, WAIT));
        assertNull(TestSupport.started(activity, Intent.ACTION_INSTALL_PACKAGE));

        // Only a download marked successful leads to the install intent and the download-complete
        // tracker.
        setStatus(activity, id, DownloadManager.STATUS_SUCCESSFUL);
        downloadComplete(id);
        assertNotNull(TestSupport.started(activity, Intent.ACTION_INSTALL_PACKAGE));
        assertTrue(TestSupport.idleUntil(() -> sent("track.example/done") == 1, WAIT));

        ad.performClick();
        // A failed download of a second click neither installs nor sends the done tracker again.
        setStatus(activity, ZYAGCommonApiClickHandler.downloadId, DownloadManager.STATUS_FAILED);
        downloadComplete(ZYAGCommonApiClickHandler.downloadId);
        TestSupport.idle(500);
        assertNull(TestSupport.started(activity, Intent.ACTION_INSTALL_PACKAGE));
        assertEquals(1, sent("track.example/done"));
    }

    @Test
    public void failedLoadsReportTheMessageAndTheZoneMovesOnToTencent() throws Exception {
        // An error code with a message, an error without one, a no-ad reply, an unsupported
        // inventory type, and no server. Each pairs with the message the error log must contain.
        String[][] cases = {
                {json("{'code':4001,'message':'no fill'}"), "no fill"},
                {json("{'code':4002}"), "未知错误"},
                {json("{'code':0,'data':{'rc':70204,'info':'no ad today'}}"), "no ad today"},
                {ad("'inventory_type':9,'title':'Title'"), "不支持此素材类型"},
                {null, "Failed to connect"}};
        for (String[] c : cases) {
            MainActivity activity = startGameWithAd(c[0] == null ? "" : c[0]);
            if (c[0] == null) {
                app.server.stop();
            }
            TestSupport.sendToNative(SHOW_BANNER);
            // The banner text shows that the zone's second platform took over after CommonApi
            // failed.
            assertTrue(c[1], TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 Banner"), WAIT));
            // Errors start with the platform id and zone name, for example 100-横幅.
            assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("100-横幅") && e.contains(c[1])));
        }
        // The no-server case stopped the server, so a fresh one is started for the rest of the
        // test.
        app.server = TestSupport.startServer();

        // 纯文字没有插屏样式；没有视频地址的视频不能播放
        MainActivity activity = startGameWithAd(ad("'inventory_type':4,'title':'Title'"));
        PlatformRegistry.getAdPlatform().showInterstitial();
        assertTrue(TestSupport.idleUntil(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable(), WAIT));
        assertTrue(errors.stream().anyMatch(e -> e.startsWith("100-插屏") && e.contains("不支持此素材类型")));
        PlatformRegistry.getAdPlatform().showInterstitial();
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 Interstitial"));
        // A video entry with no URL is refused as an unsupported type, and the video zone moves
        // on.
        app.server.answer(AD_PATH, ad("'video':{'title':'no url'}"));
        TestSupport.sendToNative("{\"command\":\"SHOW_REWARD_VIDEO\",\"senderId\":9}");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 RewardVideo"), WAIT));
        assertTrue(errors.stream().anyMatch(e -> e.startsWith("100-视频") && e.contains("不支持此素材类型")));
    }

    @Test
    public void anEmptyIdIsRefusedAndEachZoneMovesOnToTencent() throws Exception {
        // Blanking every symbol leaves platform 100 with an empty id in every zone.
        TestSupport.writeAdConfig(CONFIG.replaceAll("sym-[a-z]+", ""));
        MainActivity activity = startGameWithAd(ad("'inventory_type':4,'title':'Title'"));
        TestSupport.sendToNative(SHOW_BANNER);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 Banner"), WAIT));
        PlatformRegistry.getAdPlatform().showInterstitial();
        assertTrue(TestSupport.idleUntil(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable(), WAIT));
        PlatformRegistry.getAdPlatform().showInterstitial();
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 Interstitial"));
        TestSupport.sendToNative("{\"command\":\"SHOW_REWARD_VIDEO\",\"senderId\":9}");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("广告 RewardVideo"), WAIT));
        // Each zone refused locally, without sending a single ad request.
        assertEquals(0, sent(AD_PATH));
    }

    /** A fresh app whose ad server answers adJson, started until the game is loaded. */
    private MainActivity startGameWithAd(String adJson) {
        // A full reset each run. Clearing errors and requests keeps checks and counts local to
        // this start.
        TestSupport.reset();
        errors.clear();
        app.server.requests.clear();
        app.server.answer(AD_PATH, adJson);
        return TestSupport.startGame().get();
    }

    private static String ad(String fields) {
        // Wraps one ad's fields in a success reply with rc 70200 and a single-entry ads array.
        return json("{'code':0,'data':{'rc':70200,'ads':[{" + fields + "}]}}");
    }

    private static String json(String text) {
        // Lets JSON be written with single quotes inside Java strings. A value can't contain an
        // apostrophe itself.
        return text.replace('\'', '"');
    }

    private int sent(String part) {
        // Counts every request whose path or URL the test server matches against part.
        return app.server.requestsTo(part).size();
    }

    private static <T extends View> T waitFor(Activity activity, Class<T> type) {
        View root = activity.getWindow().getDecorView();
        // Views appear after background work, so this polls for up to WAIT.
        assertTrue(type.getSimpleName(), TestSupport.idleUntil(() -> find(root, type) != null, WAIT));
        return find(root, type);
    }

    /** The first shown view of this type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Only shown views count, so a hidden or closed ad doesn't match.
        List<T> views = TestSupport.shownViews(root, type);
        return views.isEmpty() ? null : views.get(0);
    }

    private static void downloadComplete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Lets the receiver handle the broadcast before the test checks its effects.
        TestSupport.idle(100);
    }

    private static void setStatus(Activity activity, long id, int status) {
        // Status is set on the shadow of the queued request, which the completion receiver reads.
        shadowOf(shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id)).setStatus(status);
    }
}
