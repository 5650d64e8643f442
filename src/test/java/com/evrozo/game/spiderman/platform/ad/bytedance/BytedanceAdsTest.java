/*
 * Exercises AdAggregator's express banner and reward video paths over a started MainActivity. Each
 * test builds a fresh aggregator and initialises it with that activity. Ad views are found by
 * their text labels in the view tree and driven with taps, while looper idling advances the SDK
 * delays. Reward video answers go to JS as sendToJS messages, and reply checks that each one
 * belongs to the expected senderId before it compares the data.
 */
package com.evrozo.game.spiderman.platform.ad.bytedance;

import static com.evrozo.game.spiderman.TestSupport.find;
import static com.evrozo.game.spiderman.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.TestSupport;
import com.evrozo.game.spiderman.bridge.command.AbstractCommander;
import com.evrozo.game.spiderman.platform.ad.AdAggregator;
import com.evrozo.game.spiderman.util.ActivityUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** AdAggregator's TouTiao parts, used over a started game. */
@RunWith(RobolectricTestRunner.class)
public class BytedanceAdsTest {
    @Rule
    public final TestSupport.App app = new TestSupport.App();

    @Test
    public void expressBannerIsPlacedBottomCentreOverTheGameAndHideRemovesIt() {
        MainActivity main = TestSupport.startGame().get();
        AdAggregator ads = new AdAggregator();
        ads.init(main);
        // the SDK answers a first load with no ads: the next show loads again
        ExpressBannerAd.getInstance().loadAd();
        // Reaches the SDK object's handler through reflection and clears its pending messages, so
        // the load's own answer never arrives and the empty list below is the only one.
        Handler sdk = ReflectionHelpers.getField(ReflectionHelpers.getField(ExpressBannerAd.getInstance(), "adNative"), "handler");
        sdk.removeCallbacksAndMessages(null);
        ExpressBannerAd.getInstance().onNativeExpressAdLoad(new ArrayList<>());
        ads.showBanner();
        FrameLayout game = TestSupport.egret().getRootFrameLayout();
        // Idles for up to 2000 ms to let the second load, started by showBanner, put the ad on
        // screen.
        assertTrue(TestSupport.idleUntil(() -> find(game, "广告 横幅") != null, 2000));

        View ad = find(game, "广告 横幅");
        // The ad sits in a wrapper that is attached directly to the game's root frame layout.
        View banner = (View) ad.getParent();
        assertEquals(game, banner.getParent());
        DisplayMetrics screen = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The ad's horizontal centre must match the screen centre within 1 px. For example, on a
        // 480 px wide screen, banner x plus half the ad width must be 240.
        assertEquals(screen.widthPixels / 2f, banner.getX() + ad.getLayoutParams().width / 2f, 1);
        // The ad's bottom edge must sit 5 px above the screen height plus the status bar height,
        // within 1 px.
        assertEquals(screen.heightPixels - 5 + ActivityUtils.getStatusBarHeight(main),
                banner.getY() + ad.getLayoutParams().height, 1);

        ads.hide();
        // hide detaches the wrapper from its parent instead of only hiding it.
        assertNull(banner.getParent());
    }

    @Test
    public void rewardVideoRepliesOneWhenWatchedAndMinusOneWhenClosedEarly() throws Exception {
        MainActivity main = TestSupport.startGame().get();
        AdAggregator ads = new AdAggregator();
        ads.init(main);
        // Preloading, then idling 300 ms, gets a video ready before the first show.
        ads.preload();
        TestSupport.idle(300);

        ads.show(rewardVideoCommand(8));
        // With a preloaded video the show is immediate: the view is present without any idling.
        assertNotNull(find(main.getWindow().getDecorView(), "广告 激励视频"));
        // 5.5 s of play lets the video count as watched before the close.
        TestSupport.idle(5500);
        tap(main.getWindow().getDecorView(), "关闭");
        assertEquals("{\"result\":1}", reply(8));

        // the preloaded video is spent: the next one loads first, and is skipped and closed before its end
        ads.show(rewardVideoCommand(9));
        // This show has to load first, which is covered by the 300 ms of idling.
        TestSupport.idle(300);
        tap(main.getWindow().getDecorView(), "跳过");
        tap(main.getWindow().getDecorView(), "关闭");
        assertEquals("{\"result\":-1}", reply(9));

        // after that deferred show, a preload only loads: nothing plays until the game asks
        ads.preload();
        TestSupport.idle(300);
        assertNull(find(main.getWindow().getDecorView(), "广告 激励视频"));
    }

    @Test
    public void rewardVideoRepliesNullWhenNoAdLoads() throws Exception {
        // a build whose video slot id is empty: the ad SDK answers with an error
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Reads the activity's meta-data, blanks the ttadvideoID entry and writes it back through
        // the package manager shadow. The aggregator then finds an empty slot id when it
        // initialises.
        ActivityInfo info = packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class),
                PackageManager.GET_META_DATA);
        info.metaData.putString("ttadvideoID", "");
        shadowOf(packages).addOrUpdateActivity(info);
        MainActivity main = TestSupport.startGame().get();
        AdAggregator ads = new AdAggregator();
        ads.init(main);

        ads.show(rewardVideoCommand(8));
        TestSupport.idle(300);
        // When no ad loads, the answer within 300 ms is null rather than -1.
        assertEquals("{\"result\":null}", reply(8));
    }

    /**
     * Parses a SHOW_REWARD_VIDEO envelope with no data field, the form that ads.show takes.
     */
    private static AbstractCommander rewardVideoCommand(int senderId) {
        return AbstractCommander.parse("{\"command\":\"SHOW_REWARD_VIDEO\",\"senderId\":" + senderId + "}");
    }

    /** The data of the last reply sent to JS, which must be for senderId. */
    private static String reply(int senderId) throws Exception {
        JSONObject reply = new JSONObject(TestSupport.lastToJs("sendToJS"));
        assertEquals(senderId, reply.getInt("senderId"));
        // The data is serialized again through JSONObject, so callers compare its output, for
        // example {"result":1}.
        return reply.getJSONObject("data").toString();
    }
}
