/*
 * Checks MainActivity end to end under Robolectric: start-up order, the login that restarts the
 * activity, the back-key exit, lifecycle calls reaching the game and SDKs, network notices to JS,
 * and the splash overlay starting a cached game URL. Each test begins from the App rule's cleared
 * singletons and a fresh local server. Time moves through TestSupport.idle and idleUntil in 50 ms
 * device-time steps, so the waits below are device-time budgets, except where real sleeping is
 * noted.
 */
package com.evrozo.game.spiderman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.evrozo.game.spiderman.platform.PlatformSdk;
import com.evrozo.game.spiderman.platform.ad.AdPlatform;
import com.evrozo.game.spiderman.platform.sdk.callback.LoginCallback;
import com.evrozo.game.spiderman.util.CacheStore;
import com.gznzhy.zzcr.R;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yayawan.main.Kgame;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stats.sdk.core.StatsSdk;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String INDEX = "http://localhost/Weiduan/game/index.html";

    @Rule
    public final TestSupport.App app = new TestSupport.App();

    @Test
    public void gameStartsAfterTheKgameAnimationAndTheSplashFade() {
        // Cleared first, so the later assertion proves that onCreate sets the key rather than
        // finding a value left by another test.
        UMConfigure.appKey = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // setup() runs create, start and resume; the list pins that initSdk and onCreate reach
        // Kgame before the animation and onResume, in this order.
        assertEquals(Arrays.asList("initSdk", "onCreate", "anim", "onResume"), Kgame.getInstance().calls);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertSame(main, StatsSdk.context);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey);
        assertEquals("taptap", UMConfigure.channel);
        // The ad aggregate must delegate to the same object the registry hands out, not to a
        // second instance.
        assertSame(PlatformRegistry.getAdPlatform(), ZYAdAggregate.instance().delegate);

        // the animation ends after 0.5 s: LoadingView and logo fade in together
        ViewGroup content = main.findViewById(android.R.id.content);
        // Right after setup the content view is still empty; views appear only when the animation
        // ends, within the 1 s budget below.
        assertEquals(0, content.getChildCount());
        assertTrue(TestSupport.idleUntil(() -> content.getChildCount() > 0, 1000));
        // The loading view and logo come before any load, so the Egret instance exists but has no
        // URL yet.
        assertNull(TestSupport.egret().getUrl());
        assertTrue(content.getChildAt(0) instanceof LoadingView);
        ImageView logo = (ImageView) content.getChildAt(1);
        assertEquals(R.drawable.mainlogo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        Animation fade = logo.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        // Both views share one Animation object, so they fade in as one.
        assertSame(fade, content.getChildAt(0).getAnimation());

        // 100 ms after the 1.5 s fade the game loads and becomes the content, then Kgame login runs
        assertTrue(TestSupport.idleUntil(() -> TestSupport.egret().getUrl() != null, 1000));
        // Proves the load waited for the fade: 1.5 s of fade plus the 100 ms delay means the URL
        // can appear only at start time + 1600 ms of uptime or later.
        assertTrue(SystemClock.uptimeMillis() >= fade.getStartTime() + 1600);
        assertEquals(INDEX, TestSupport.egret().getUrl());
        // The Egret root layout takes index 0 of the content, where the loading view was.
        assertSame(TestSupport.egret().getRootFrameLayout(), content.getChildAt(0));
        // The connectivity receiver is registered once the game runs; the lifecycle test checks
        // that destroy removes it.
        assertEquals(1, networkReceivers());
        assertFalse(Kgame.getInstance().calls.contains("login"));
        // Login comes 100 ms after the load, and the previous wait can stop as soon as the URL is
        // set, so 150 ms covers the delay with one spare 50 ms step.
        TestSupport.idle(150);
        assertTrue(Kgame.getInstance().calls.contains("login"));
        // requestsTo matches any recorded URL that contains the part, whatever host it went to.
        assertTrue(TestSupport.idleUntil(() -> !app.server.requestsTo("GetPolymerizationInfo").isEmpty(), 1000));
    }

    @Test
    public void loginUploadsTheRoleDataAndRestartsTheGameOnce() {
        ActivityController<MainActivity> first = TestSupport.startGame();
        Kgame kgame = Kgame.getInstance();
        // roleData is filled when the role data is handed to Kgame after login.
        assertTrue(TestSupport.idleUntil(() -> kgame.roleData != null, 2000));
        // the restart comes 3 s after the login, so that the upload has time to go
        TestSupport.idle(2900);
        // 2900 ms after the role data is short of the 3 s restart, so the activity must not be
        // finishing yet; the next 200 ms must cross it.
        assertFalse(first.get().isFinishing());
        assertTrue(TestSupport.idleUntil(first.get()::isFinishing, 200));
        String uid = kgame.roleData.get(0);
        // With no account the uid is made locally with the local- prefix, and the same five values
        // start the data list.
        assertTrue(uid.startsWith("local-"));
        assertEquals(Arrays.asList(uid, "player", "100", "1", "蜘蛛超人taptap"), kgame.roleData);
        assertEquals(Arrays.asList(uid, "player", "100", "1", "蜘蛛超人taptap"), kgame.data.subList(0, 5));
        // nextActivity skips intents without a component, such as permission requests, to reach
        // the restart.
        Intent restart = TestSupport.nextActivity(first.get());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // as Android does it: the old one pauses, the new one starts, then the old one goes
        first.pause();
        // The second instance is set up before the first is stopped and destroyed, so the first's
        // teardown overlaps a live second instance.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, restart).setup();
        first.stop().destroy();
        TestSupport.idle(5000);
        // Exactly two logins across both instances: the restarted activity logs in again but must
        // not schedule a further restart, which the next checks confirm.
        assertEquals(2, Collections.frequency(kgame.calls, "login"));
        assertFalse(second.get().isFinishing());
        assertNull(TestSupport.nextActivity(second.get()));
        assertEquals(INDEX, TestSupport.egret().getUrl());
    }

    @Test
    public void loginCancelFailureAndLogoutRestartTheGame() {
        // Each outcome runs on a fresh, only created activity, so the restart cannot rely on
        // resume or on the game having loaded.
        assertRestarts(() -> new LoginCallback().onCancel());
        assertRestarts(() -> new LoginCallback().onLoginFailed("failed", null));
        assertRestarts(() -> {
            // A login followed by a logout, both with a null second argument, must also restart.
            PlatformRegistry.getKgame().login(MainActivity.getInstance(), null);
            PlatformRegistry.getKgame().logout(MainActivity.getInstance());
        });
    }

    private void assertRestarts(Runnable loginOutcome) {
        // LoginCallback is given no activity, so main finishing shows that the restart acts on the
        // instance made here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).create().get();
        loginOutcome.run();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.nextActivity(main).getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsEndsTheGame() throws Exception {
        MainActivity main = TestSupport.startGame().get();
        // Kept, so that finally can put the JVM's manager back for later tests.
        SecurityManager before = System.getSecurityManager();
        // System.exit(0) must not end the test JVM: it throws instead
        System.setSecurityManager(new SecurityManager() {
            // Permitting everything else keeps the test running under this manager; only exit is
            // refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so the test can check the code passed to
                // System.exit.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit call shows the callback toast and the press-again toast.
            PlatformRegistry.getKgame().exit(main, null);
            assertTrue(ShadowToast.showedToast("退出回调"));
            assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
            // the window is measured with System.currentTimeMillis, real time here
            Thread.sleep(1600);
            // The 1600 ms of real sleep is past the 1.5 s window, so this press counts as a first
            // press again. It repeats the toast and leaves the activity running.
            pressBack(main);
            assertEquals(2, Collections.frequency(toasts(), "再按一次退出游戏"));
            assertFalse(main.isFinishing());
            // This press falls inside the window and reaches System.exit(0), which surfaces as the
            // SecurityException from checkExit.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> pressBack(main)).getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Still true after the exception, which shows that finish ran before exit was called.
        assertTrue(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // ShadowToast gives only the latest text, so each shown toast's private text field is read
        // to count repeats.
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .forEach(t -> texts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text"))));
        return texts;
    }

    @Test
    public void pauseResumeAndDestroyReachTheGameAndTheSdks() {
        List<String> adCalls = new ArrayList<>();
        // Set before start, so MainActivity takes the recording proxy as its ad platform; reset()
        // clears the field again before the next test.
        ReflectionHelpers.setStaticField(PlatformRegistry.class, "adPlatform", recorder(AdPlatform.class, adCalls));
        ActivityController<MainActivity> controller = TestSupport.startGame();
        List<String> kgame = Kgame.getInstance().calls;

        // Each lifecycle step must reach Egret, MobclickAgent, Kgame and the ad platform. Only the
        // last recorded call is checked, so calls made earlier in the step do not matter.
        controller.pause();
        assertTrue(TestSupport.egret().isPaused());
        assertEquals("onPause", last(MobclickAgent.calls));
        assertEquals("onPause", last(kgame));
        assertEquals("onPause", last(adCalls));

        controller.resume();
        assertFalse(TestSupport.egret().isPaused());
        assertEquals("onResume", last(MobclickAgent.calls));
        assertEquals("onResume", last(kgame));
        assertEquals("onResume", last(adCalls));

        assertEquals(1, networkReceivers());
        // The controller needs the lifecycle order, so pause and stop come before destroy.
        controller.pause().stop().destroy();
        assertEquals(0, networkReceivers());
        assertEquals("onDestroy", last(kgame));
    }

    @Test
    public void connectivityChangeTellsTheGameItsNetworkType() throws Exception {
        MainActivity main = TestSupport.startGame().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each case gives the network type made active (null for none), the networkType that JS
        // must get and the expected toast text.
        Object[][] cases = {{ConnectivityManager.TYPE_WIFI, "WIFI", "正在使用wifi上网"},
                {ConnectivityManager.TYPE_MOBILE, "MOBILE", "正在使用2G/3G/4G网络"}, {null, "NoNetWork", "当前无网络连接"}};
        for (Object[] c : cases) {
            // A null active network means no connection; otherwise a connected NetworkInfo of the
            // given type is set.
            shadowOf(cm).setActiveNetworkInfo(c[0] == null ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, (Integer) c[0], 0, true, NetworkInfo.State.CONNECTED));
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered on the main looper, so a short idle comes before reading
            // what was sent to JS.
            TestSupport.idle(50);
            // lastToJs gives the newest Native_Notify, so each case reads its own notice.
            JSONObject notify = new JSONObject(TestSupport.lastToJs("Native_Notify"));
            assertEquals("NET_WORK_CHANGE", notify.getString("notifyType"));
            assertEquals(c[1], notify.getJSONObject("data").getString("networkType"));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void overlayFadesInAndStartsTheCachedGameWithoutShow() {
        // CacheStore needs a context before saving; the saved gameUrl is what the overlay must
        // start instead of the default index.
        CacheStore.setContext(RuntimeEnvironment.getApplication());
        HashMap<String, Object> cache = new HashMap<>();
        cache.put("gameUrl", "http://localhost/Weiduan/game/v2/index.html");
        CacheStore.saveCache(cache);
        // a Kgame that never ends its animation, so show is never called
        List<String> kgame = new ArrayList<>();
        // Each Kgame method only records its name and returns null, so the animation never ends
        // and the game can start only through showOverlay.
        ReflectionHelpers.setStaticField(PlatformRegistry.class, "kgame", recorder(PlatformSdk.class, kgame));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        SplashScreen.getInstance().showOverlay(main);
        assertNull(TestSupport.egret().getUrl());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is added to the decor view above the content, so it is the decor's last
        // child.
        ImageView overlay = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(R.drawable.mainlogo, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        Animation fade = overlay.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        // The 3 s budget covers the 1.6 s from fade start plus the time until the fade begins.
        assertTrue(TestSupport.idleUntil(() -> TestSupport.egret().getUrl() != null, 3000));
        assertTrue(SystemClock.uptimeMillis() >= fade.getStartTime() + 1600);
        assertEquals("http://localhost/Weiduan/game/v2/index.html", TestSupport.egret().getUrl());
        // As in the first test, login follows the load by 100 ms; 150 ms leaves one spare step.
        TestSupport.idle(150);
        assertEquals("login", last(kgame));
    }

    private static int networkReceivers() {
        // Counts the receivers that a connectivity broadcast would reach.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    private static String last(List<String> calls) {
        // Throws on an empty list, so it is used only where a call is known to be recorded.
        return calls.get(calls.size() - 1);
    }

    /** A platform that records the names of the methods called on it. */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Every call is recorded by method name and answered with null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }
}
