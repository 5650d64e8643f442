/*
 * Drives a cold start from the launcher intent to a running game. The splash activity asks for
 * permissions and gets each one granted. It then finishes and hands off to MainActivity.
 * MainActivity must become the current instance, load the index page and put the Egret root layout
 * into its content view.
 */
package com.evrozo.game.spiderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrozo.game.spiderman.platform.ad.zy.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestSupport.App app = new TestSupport.App();

    @Test
    public void launcherIntentEndsWithTheGameLoadedInMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The answer is built from the splash's own last request, so the test follows whatever
        // permissions it asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // The zero-filled int array stands for PERMISSION_GRANTED, which is 0, for every requested
        // permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // idleUntil steps device time 50 ms at a time, for up to 10 s.
        assertTrue(TestSupport.idleUntil(splash::isFinishing, 10000));

        Intent next = TestSupport.nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(TestSupport.idleUntil(() -> TestSupport.egret() != null && TestSupport.egret().getUrl() != null, 10000));

        assertSame(main, MainActivity.getInstance());
        assertEquals("http://localhost/Weiduan/game/index.html", TestSupport.egret().getUrl());
        assertSame(TestSupport.egret().getRootFrameLayout().getParent(), main.findViewById(android.R.id.content));
    }
}
