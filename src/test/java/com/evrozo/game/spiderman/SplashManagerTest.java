/*
 * Exercises the update check that SplashManager shows over a running game. It fetches version.json
 * through the local server. Then it refreshes or keeps cached resources and starts a game URL,
 * offers and installs a newer APK with download progress, or waits when no answer comes. setUp
 * loads the game first, and answerVersion builds the reply with the APK version and game URL a
 * test wants.
 */
package com.evrozo.game.spiderman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrozo.game.spiderman.util.CacheStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    /**
     * The host is reached through the proxy property that the local server sets, so no outside
     * network is used.
     */
    private static final String GAME = "http://update.example/game/v2/index.html";
    @Rule
    public final TestSupport.App app = new TestSupport.App();
    private MainActivity main;
    /**
     * Set by show() to the last child the check adds; tests read the check's progress from it.
     */
    private StrokeTextView status;

    @Before
    public void setUp() {
        main = TestSupport.startGame().get();
    }

    private void answerVersion(int apkVersion, String gameUrl) {
        // The reply has resVersion 2 and an apk block; tests pass apkVersion 1 for the up-to-date
        // path and 2 for the update dialog.
        app.server.answer("/version.json", "{\"resVersion\":\"2\",\"gameUrl\":\"" + gameUrl + "\",\"apk\":{\"version\":"
                + apkVersion + ",\"apkName\":\"app.apk\",\"apkurl\":\"http://update.example/apk/\"}}");
    }

    /** Shows the update check, runs the fade-in and returns the views it put on screen. */
    private ViewGroup show() {
        // Forced false, so the test can tell whether this round of the check set it.
        ReflectionHelpers.setField(EgretManager.getInstance(), "clearCache", false);
        SplashManager.getInstance().show(main);
        ViewGroup content = main.findViewById(android.R.id.content);
        int n = content.getChildCount();
        // The check adds two images and then the status text, so the status is the last child and
        // the images are the two before it.
        status = (StrokeTextView) content.getChildAt(n - 1);
        assertTrue(content.getChildAt(n - 3) instanceof ImageView && content.getChildAt(n - 2) instanceof ImageView);
        assertEquals("", status.getText().toString()); // the check waits for the fade-in
        // Text appears only once the fade-in has ended and the check has started.
        assertTrue(TestSupport.idleUntil(() -> status.getText().length() > 0, 2000));
        return content;
    }

    @Test
    public void upToDateCachesNewResourcesAndStartsTheCachedGameUrl() {
        answerVersion(1, GAME);
        show();
        // A new resVersion restarts the game with the offered URL, caches "2" and sets clearCache.
        assertTrue(TestSupport.idleUntil(() -> GAME.equals(TestSupport.egret().getUrl()), 5000));
        assertEquals("准备进入游戏...", status.getText().toString());
        assertEquals("2", CacheStore.loadCache().get("resVersion"));
        assertTrue((boolean) ReflectionHelpers.getField(EgretManager.getInstance(), "clearCache"));

        // same resVersion again: the cache stays, no clearCache, the cached gameUrl wins over the server's
        ReflectionHelpers.setStaticField(SplashManager.class, "instance", null);
        answerVersion(1, "http://update.example/game/v3/index.html");
        show();
        assertTrue(TestSupport.idleUntil(() -> "准备进入游戏...".contentEquals(status.getText()), 3000));
        // The extra idle gives a late reload time to happen before asserting that the URL is
        // unchanged.
        TestSupport.idle(500);
        assertEquals(GAME, TestSupport.egret().getUrl());
        assertFalse((boolean) ReflectionHelpers.getField(EgretManager.getInstance(), "clearCache"));

        // an answer without the apk part updates no app: the new resources are taken
        ReflectionHelpers.setStaticField(SplashManager.class, "instance", null);
        app.server.answer("/version.json", "{\"resVersion\":\"3\",\"gameUrl\":\"" + GAME + "\"}");
        show();
        assertTrue(TestSupport.idleUntil(() -> "准备进入游戏...".contentEquals(status.getText()), 3000));
        assertEquals("3", CacheStore.loadCache().get("resVersion"));
        // With no apk block no update dialog is ever built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outOfDateDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
        // A known body, so the saved file and the provider's stream can be compared byte for byte.
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        app.server.answer("/apk/app.apk", 200, apk);
        answerVersion(2, GAME);
        show();
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("老友农场有新版本更新!", shadowOf(dialog).getMessage().toString());
        // Accepting the dialog starts the download from apkurl plus apkName.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> {
            // Started intents are drained in order, and the others are passed over, until the
            // ACTION_VIEW install intent appears.
            for (Intent i; (i = TestSupport.nextStarted(main)) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        }, 5000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("新版本下载中 ......100%", status.getText().toString());
        // The APK is saved under the app's external Downloads folder with the apkName from
        // version.json.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the installer reads the file through the provider that the manifest declares
        assertEquals("com.gznzhy.zzcr.provider", install[0].getData().getAuthority());
        try (InputStream in = main.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        // Fetched exactly once; installing does not download it again.
        assertEquals(1, app.server.requestsTo("http://update.example/apk/app.apk").size());
    }

    @Test
    public void noAnswerLeavesTheStatusAndStartsNothing() {
        // No answer is set, so the server returns 404 for version.json.
        show();
        // Through the proxy the recorded URL keeps the update.example host.
        assertTrue(TestSupport.idleUntil(() -> app.server.requestsTo("http://update.example/version.json").size() == 1, 3000));
        TestSupport.idle(1000);
        // After the failed check the status keeps its checking text, and the game keeps the URL
        // that setUp loaded.
        assertEquals("正在检测新版本...", status.getText().toString());
        assertEquals("http://localhost/Weiduan/game/index.html", TestSupport.egret().getUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
