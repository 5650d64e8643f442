/*
 * Checks SplashActivity's launch flow. It asks for storage and location permissions, shows a
 * splash ad from the 开屏 zone once they are granted, then finishes and opens MainActivity. When the
 * ad times out, fails or has no zone in the config, MainActivity opens at once. A denied
 * permission instead sends the user to the app's settings page and finishes without ads. A config
 * written with writeAdConfig applies to the next launch.
 */
package com.evrozo.game.spiderman.platform.ad.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.TestSupport;
import com.gznzhy.zzcr.R;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The first test compares against this array as a list, so it must match the activity's
     * request order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Rule
    public final TestSupport.App app = new TestSupport.App();

    @Test
    public void grantedPermissionsShowTheSplashAdThenMainActivity() {
        SplashActivity splash = launch();
        // The request is already made during setup, before any user answer.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        allow(splash);

        // the default config puts the Tencent splash in zone 开屏: it shows for 5 s
        TestSupport.idle(100);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The splash ad view is the container's first child.
        assertEquals("广告 Splash", ((TextView) container.getChildAt(0)).getText().toString());
        // At 4.6 s the activity is still open; it finishes within the next second, around the 5 s
        // mark.
        TestSupport.idle(4500);
        assertFalse(splash.isFinishing());
        assertTrue(TestSupport.idleUntil(splash::isFinishing, 1000));
        assertEquals(MainActivity.class.getName(), TestSupport.nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void withoutAnAdMainActivityOpensAtOnce() throws Exception {
        // the ad times out (the zone's 30 s timer fires) while the SDK has not answered; the late ad opens nothing
        SplashActivity splash = launch();
        allow(splash);
        // Fires the zone's timeout directly instead of idling 30 s.
        ZYAdAggregate.instance().getAdZoneByName("开屏").onTimeoutTimerTicked();
        assertOpensMainAtOnce(splash);
        // Six seconds exceed the 5 s splash seen in the first test, so a late ad would have had
        // time to finish.
        TestSupport.idle(6000);
        assertNull(TestSupport.nextActivity(splash));

        // the ad fails: empty slot id (the permissions are granted now, so the ad starts in onCreate)
        TestSupport.writeAdConfig("{\"code\":0,\"cf\":{\"vn\":1,\"uu\":0,\"du\":\"\"},\"pf\":[{\"pn\":\"开屏\",\"pi\":4,"
                + "\"pk\":\"1110000001\",\"ppk\":\"\",\"pe\":100,\"or\":1,\"pti\":4,\"pd\":1}]}");
        assertOpensMainAtOnce(launch());

        // no 开屏 zone
        TestSupport.writeAdConfig("{\"code\":0,\"cf\":{\"vn\":1,\"uu\":0,\"du\":\"\"},\"pf\":[{\"pn\":\"视频\",\"pi\":9,"
                + "\"pk\":\"5000001\",\"ppk\":\"945000001\",\"pe\":100,\"or\":1,\"pti\":3,\"pd\":2}]}");
        // The config has only a 视频 zone, so the 开屏 lookup finds nothing.
        assertOpensMainAtOnce(launch());
    }

    @Test
    public void deniedPermissionShowsToastsAndOpensTheSettings() {
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // the first is denied, the others allowed
        int[] results = new int[PERMISSIONS.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // One toast names the denied permission; a second, general toast follows it.
        assertTrue(ShadowToast.showedToast(PERMISSIONS[0] + "权限被拒绝了"));
        assertTrue(ShadowToast.showedToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。"));
        Intent settings = TestSupport.nextStarted(splash);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent targets the app's own package.
        assertEquals("package:com.gznzhy.zzcr", settings.getDataString());
        assertTrue(splash.isFinishing());
        // the finished activity starts no ads and opens nothing after them
        TestSupport.idle(6000);
        assertNull(TestSupport.nextActivity(splash));
    }

    private static SplashActivity launch() {
        TestSupport.reset();
        // setup() runs create, start and resume, so the permission request has been made by the
        // time launch returns.
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The user taps Allow. */
    private static void allow(SplashActivity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // An array of zeros means every permission is granted. Granting through the application
        // shadow as well makes later permission checks pass, which the second launch in the
        // timeout test relies on.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    private static void assertOpensMainAtOnce(Activity splash) {
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.nextActivity(splash).getComponent().getClassName());
    }

}
