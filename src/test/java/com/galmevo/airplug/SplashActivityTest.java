/*
 * Checks the splash page's timed hand-over. Started on its own, it must still be showing after one
 * second and must start the device list and finish just after two. Left with Back before then, it
 * must finish at once, and nothing may start even after the two seconds have passed.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmevo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOverToTheDeviceListAfterTwoSeconds() throws Exception {
        AppDriver.startServices();
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        assertFalse(splash.isFinishing());

        // 1000 + 1100 = 2100 ms in total, just past the two-second mark that the first wait stayed
        // under.
        AppDriver.idle(1100);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AirPlugListActivty.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() throws Exception {
        AppDriver.startServices();
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AppDriver.idle(500);
        // At 500 ms nothing has been started yet, so the later check measures only what Back
        // changed.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // Back before the 2 s are up: the splash closes and the device list never follows
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // Waits past the original deadline: a hand-over still pending would now show up as a
        // started page.
        AppDriver.idle(2000);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
