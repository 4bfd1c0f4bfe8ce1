/*
 * Follows the app's launch: FirstSplashActivity's started activities lead to SplashActivity, and
 * tapping Start then leads to MenuActivity.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renvomex.heartphotoanimation.SplashExit.activity.FirstSplashActivity;
import renvomex.heartphotoanimation.SplashExit.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToSplashActivityAndStartOpensTheMenu() {
        Activity activity = Host.follow(Robolectric.buildActivity(FirstSplashActivity.class).setup().get());
        assertTrue(activity instanceof SplashActivity);
        Host.tap(Host.findText(activity.getWindow().getDecorView(), "Start"));
        activity = Host.follow(activity);
        assertTrue(activity instanceof MenuActivity);
        // The menu's static screen sizes must already be positive once it is set up.
        assertTrue(MenuActivity.witdhScreen > 0 && MenuActivity.heightScreen > 0);
    }
}
