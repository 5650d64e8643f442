/*
 * Drives the native side of the JS bridge end to end. Each test starts the game activity through
 * TestSupport and posts a JSON command envelope as the game's script would. It then checks the
 * reply sent back through sendToJS and the effect on Android: the cache, gallery files, clipboard,
 * intents, analytics, toasts and ad views. Replies are matched by senderId, so the tests use
 * different ids to tell one answer from the next. Some tests restart the activity, which shows
 * what outlives it, such as the saved cache and the ad config file.
 */
package com.evrozo.game.spiderman.bridge;

import static com.evrozo.game.spiderman.TestSupport.egret;
import static com.evrozo.game.spiderman.TestSupport.find;
import static com.evrozo.game.spiderman.TestSupport.lastToJs;
import static com.evrozo.game.spiderman.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.TestSupport;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Each command of the JS bridge, sent as the game's JS sends it once the game runs. */
@RunWith(RobolectricTestRunner.class)
public class NativeComManagerTest {
    /**
     * A JUnit rule from TestSupport wraps each test; these tests use no setUp of their own.
     */
    @Rule
    public final TestSupport.App app = new TestSupport.App();

    /**
     * Builds the envelope by plain concatenation, so data must already be JSON text, and command
     * goes in unescaped. The result is the last sendToJS message once the command has been
     * handled. For example, send("RequestEnterGame", 4, "{}") gives {"senderId":4,"data":{}}. For
     * commands that answer later, the result is whatever lastToJs holds at that moment, which may
     * be null.
     */
    private static String send(String command, int senderId, String data) {
        TestSupport.sendToNative("{\"command\":\"" + command + "\",\"senderId\":" + senderId + ",\"data\":" + data + "}");
        return lastToJs("sendToJS");
    }

    /**
     * listFiles gives null when the directory does not exist; this maps that to an empty array so
     * callers can simply check for length 0.
     */
    private static File[] savedImages() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("ffarmS"));
        return files == null ? new File[0] : files;
    }

    /** The ad config ZYAdAggregate reads at init instead of the default one, with these zone entries. */
    private static void writeConfig(String zones) throws Exception {
        // With an empty zones string the pf list is empty, which is how the no-zone case is built.
        TestSupport.writeAdConfig("{\"code\":0,\"cf\":{\"vn\":1,\"uu\":0,\"du\":\"\"},\"pf\":[" + zones + "]}");
    }

    @Test
    public void deviceInfoAndEnterGameReplyEmptyData() {
        TestSupport.startGame();
        // Both commands answer at once, with an empty data object under the sender's id.
        assertEquals("{\"senderId\":3,\"data\":{}}", send("command_get_device_info", 3, "{}"));
        assertEquals("{\"senderId\":4,\"data\":{}}", send("RequestEnterGame", 4, "{}"));
    }

    @Test
    public void savedCacheIsReloadedAndStartsTheGameAfterRestart() {
        // The controller is kept so the first activity can go through pause, stop and destroy
        // before the second start.
        ActivityController<MainActivity> first = TestSupport.startGame();
        send("SAVE_CACHE", 1, "{\"gameUrl\":\"http://localhost/v2/index.html\",\"coins\":5}");
        first.pause().stop().destroy();
        TestSupport.reset();

        TestSupport.startGame();
        // The saved gameUrl is loaded into the game view at start, before any JS command arrives.
        assertEquals("http://localhost/v2/index.html", egret().getUrl());
        // The reply holds the whole saved object, with forward slashes written as \/, so the
        // assertion compares the exact serialized text.
        assertEquals("{\"senderId\":2,\"data\":{\"coins\":5,\"gameUrl\":\"http:\\/\\/localhost\\/v2\\/index.html\"}}",
                send("RELOAD_CACHE", 2, "{}"));
    }

    @Test
    public void saveImageWritesDecodedPngToGallery() {
        TestSupport.startGame();
        // Taken before the command, so the timestamp in the file name can be bounded on both
        // sides.
        long before = System.currentTimeMillis();
        send("SAVE_IMAGE_BASE64", 1, "{\"base64\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJ"
                + "AAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}");
        File[] saved = savedImages();
        assertEquals(1, saved.length);
        // The name is ffarmS, then milliseconds, then .png; stripping the prefix and suffix leaves
        // the save time, which must lie between before and now.
        long time = Long.parseLong(saved[0].getName().replace("ffarmS", "").replace(".png", ""));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void clipboardIsSetAndReadBack() {
        MainActivity activity = TestSupport.startGame().get();
        // Before any SET_CLIP_BOARD, the reply carries an empty cliptext string rather than
        // leaving the field out.
        assertEquals("{\"senderId\":1,\"data\":{\"cliptext\":\"\"}}", send("GET_CLIP_BOARD", 1, "{}"));
        send("SET_CLIP_BOARD", 1, "{\"cliptext\":\"邀请码42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read from the system clipboard itself, not from any copy kept by the bridge.
        assertEquals("邀请码42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("{\"senderId\":2,\"data\":{\"cliptext\":\"邀请码42\"}}", send("GET_CLIP_BOARD", 2, "{}"));
    }

    @Test
    public void openUrlStartsBrowsableView() {
        MainActivity activity = TestSupport.startGame().get();
        send("OPEN_URL", 1, "{\"url\":\"https://example.com/gift\"}");
        // The started intent must carry the url unchanged and the browsable category.
        Intent intent = TestSupport.started(activity, Intent.ACTION_VIEW);
        assertEquals(Uri.parse("https://example.com/gift"), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void reportAnalyticsSendsEventToUmeng() {
        TestSupport.startGame();
        send("ReportAnalytics", 1, "{\"eventId\":\"level_up\",\"eventDataMap\":{\"level\":3}}");
        // The nested eventDataMap arrives as a Java map whose value is the Integer 3, so it equals
        // the singleton map.
        assertTrue(MobclickAgent.calls.contains("event:level_up"));
        assertEquals(Collections.singletonMap("level", 3), MobclickAgent.eventData.get(0));
    }

    @Test
    public void showToastShowsText() {
        TestSupport.startGame();
        send("ShowToast", 1, "{\"text\":\"金币+10\"}");
        assertEquals("金币+10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showBannerShowsOverGameAndOtherStateHides() {
        View screen = TestSupport.startGame().get().getWindow().getDecorView();
        send("SHOW_BANNER", 1, "{\"state\":\"show\"}");
        // The banner appears asynchronously, so the looper is idled for up to 5000 ms until a view
        // labelled "广告 Banner" exists.
        assertTrue(TestSupport.idleUntil(() -> find(screen, "广告 Banner") != null, 5000));
        View banner = find(screen, "广告 Banner");
        send("SHOW_BANNER", 2, "{\"state\":\"hide\"}");
        // A state of hide takes the same view off screen; the view is still referenced, but it is
        // no longer shown.
        assertFalse(banner.isShown());
    }

    @Test
    public void rewardVideoAnswersOneWhenWatchedAndNullWhenSkipped() {
        View screen = TestSupport.startGame().get().getWindow().getDecorView();
        // a banner closed meanwhile is not the reward video's close
        send("SHOW_BANNER", 1, "{\"state\":\"show\"}");
        TestSupport.idleUntil(() -> find(screen, "广告 Banner") != null, 5000);
        // The parent holds the banner's own close button, so a tap inside it reaches the banner
        // and not the video.
        View banner = (View) find(screen, "广告 Banner").getParent();
        send("SHOW_REWARD_VIDEO", 2, "{}");
        assertTrue(TestSupport.idleUntil(() -> find(screen, "广告 激励视频") != null, 5000));
        tap(banner, "关闭");
        // Five seconds give a wrongly routed close enough time to post a reply before the null
        // check.
        TestSupport.idle(5000);
        assertNull(lastToJs("sendToJS"));
        // Searched across the whole screen, 关闭 now reaches the video; played through without a
        // skip, it answers result 1 under senderId 2.
        tap(screen, "关闭");
        TestSupport.idle(200);
        assertEquals("{\"senderId\":2,\"data\":{\"result\":1}}", lastToJs("sendToJS"));

        send("SHOW_REWARD_VIDEO", 3, "{}");
        assertTrue(TestSupport.idleUntil(() -> find(screen, "广告 激励视频") != null, 5000));
        // Skipping before the close makes the answer null.
        tap(screen, "跳过");
        TestSupport.idle(200);
        tap(screen, "关闭");
        TestSupport.idle(200);
        assertEquals("{\"senderId\":3,\"data\":{\"result\":null}}", lastToJs("sendToJS"));
        // Only the two video answers reached JS: neither SHOW_BANNER nor the banner close replied.
        assertEquals(2, egret().getSentToJs().stream().filter(m -> m[0].equals("sendToJS")).count());
    }

    @Test
    public void rewardVideoThatFailsOrHasNoZoneAnswersNull() throws Exception {
        // a local config whose 视频 entry has an empty slot id: no ad arrives in the zone's 30 s
        writeConfig("{\"pn\":\"视频\",\"pi\":9,\"pk\":\"5000001\",\"ppk\":\"\",\"pe\":100,\"or\":1,\"pti\":3,\"pd\":2}");
        ActivityController<MainActivity> first = TestSupport.startGame();
        send("SHOW_REWARD_VIDEO", 1, "{}");
        // At 29 s the zone's timer has not fired, so nothing has been answered yet.
        TestSupport.idle(29000);
        assertNull(lastToJs("sendToJS"));
        // The next 1.5 s cross the 30 s mark, and the null answer arrives.
        TestSupport.idle(1500);
        assertEquals("{\"senderId\":1,\"data\":{\"result\":null}}", lastToJs("sendToJS"));

        // no 视频 zone at all
        writeConfig("");
        first.pause().stop().destroy();
        TestSupport.reset();
        TestSupport.startGame();
        // With no zone, the null answer comes at once, so send already returns it.
        assertEquals("{\"senderId\":2,\"data\":{\"result\":null}}", send("SHOW_REWARD_VIDEO", 2, "{}"));
    }

    @Test
    public void errorEmptyDataWechatAndUnknownCommandsDoNoMore() {
        MainActivity activity = TestSupport.startGame().get();
        // A data object without base64 is refused with a toast.
        send("SAVE_IMAGE_BASE64", 1, "{\"name\":\"x\"}");
        assertEquals("Native未接收到图片数据", ShadowToast.getTextOfLatestToast());
        send("SET_CLIP_BOARD", 2, "{\"other\":1}");
        assertEquals("无cliptext", ShadowToast.getTextOfLatestToast());
        // SAVE_CACHE without a gameUrl is still kept; the final RELOAD_CACHE returns coins 5.
        send("SAVE_CACHE", 3, "{\"coins\":5}");
        // Counted after the two error toasts, so any toast from the commands below would raise the
        // count.
        int toasts = ShadowToast.shownToastCount();

        // Every command here gets empty data. None may reply, toast, start a view intent, log an
        // analytics event, show a banner or write an image. The two wechat commands and an unknown
        // name are held to the same checks.
        for (String command : new String[]{"SAVE_CACHE", "SAVE_IMAGE_BASE64", "SET_CLIP_BOARD", "OPEN_URL", "ReportAnalytics",
                "ShowToast", "SHOW_BANNER", "COMMAND_TRY_WECHAT_LOGIN", "WECHAT_SHARE", "NO_SUCH_COMMAND"}) {
            send(command, 4, "{}");
        }
        // An empty toast text is treated like a missing one.
        send("ShowToast", 5, "{\"text\":\"\"}");
        // Three seconds of idling let any delayed work run before the checks.
        TestSupport.idle(3000);
        assertNull(lastToJs("sendToJS"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(TestSupport.started(activity, Intent.ACTION_VIEW));
        assertFalse(MobclickAgent.calls.toString().contains("event:"));
        assertNull(find(activity.getWindow().getDecorView(), "广告 Banner"));
        assertEquals(0, savedImages().length);
        // The empty SAVE_CACHE in the loop left the earlier save untouched: the data still holds
        // coins 5.
        assertEquals("{\"senderId\":6,\"data\":{\"coins\":5}}", send("RELOAD_CACHE", 6, "{}"));
    }
}
