package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmevo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOverToTheDeviceListAfterTwoSeconds() throws Exception {
        AppDriver.startServices();
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        assertFalse(splash.isFinishing());

        AppDriver.idle(1100);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AirPlugListActivty.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
