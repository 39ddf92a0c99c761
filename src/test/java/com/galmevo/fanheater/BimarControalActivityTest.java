/*
 * Drives the heater's control page and checks each press both in the device state read through
 * heater(h) and in the page's own views. Pages are reached from the device list through
 * HeaterPages.openFromList, whose tab page supplies the control intent with its handle and
 * ext_type, or are built directly. AppDriver.idle advances the clock so that delayed sends,
 * countdowns and reboots take effect. One test pauses the control page, reboots the heater from
 * the More tab and resumes, to see how refused commands are handled while the device is offline.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.HeaterPages.click;
import static com.galmevo.fanheater.HeaterPages.heater;
import static com.galmevo.fanheater.HeaterPages.ring;
import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tabIntent;
import static com.galmevo.fanheater.HeaterPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.bimar_heater.R;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Control tab: every button goes through ClBimarCtrl to the stand-in heater and back. */
@RunWith(RobolectricTestRunner.class)
public class BimarControalActivityTest {

    @Test
    public void controlTabFromTheListDrivesTheHeater() throws Exception {
        BimarTabActivity tab = HeaterPages.openFromList("100000087001", "123456", "Bimar heater");
        Intent ci = tabIntent(tab, "control");
        assertEquals(1, ci.getIntExtra("ext_type", 0));
        int h = ci.getIntExtra("handle", 0);
        BimarControalActivity c = start(BimarControalActivity.class, ci).get();

        // off: standby, everything but power locked
        assertTrue(c.findViewById(R.id.tv_standby).isShown());
        assertFalse(c.findViewById(R.id.rl_mode).isClickable());
        assertFalse(c.findViewById(R.id.rl_temp_add).isClickable());
        // Power is the only live control while the heater is off; after it the standby label hides
        // and the other rows become clickable.
        click(c, R.id.rl_power);
        assertTrue(heater(h).is_on);
        assertFalse(c.findViewById(R.id.tv_standby).isShown());
        assertTrue(c.findViewById(R.id.rl_mode).isClickable());
        // 20 °C is the set temperature the page shows right after power on.
        assertEquals("20", text(c, R.id.tv_set_temp));
        assertEquals("°C", text(c, R.id.tv_set_temp_unit));

        click(c, R.id.rl_fan);
        assertTrue(heater(h).is_shake);

        // gear 4 is antifreeze: 7 °C shown, temperature locked; then round to gear 1
        click(c, R.id.rl_mode);
        click(c, R.id.rl_mode);
        click(c, R.id.rl_mode);
        assertEquals(4, heater(h).power_gear);
        assertEquals("7", text(c, R.id.tv_set_temp));
        assertFalse(c.findViewById(R.id.rl_temp_add).isClickable());
        assertFalse(c.findViewById(R.id.rl_temp_cut).isClickable());
        click(c, R.id.rl_mode);
        assertEquals(1, heater(h).power_gear);
        assertEquals("20", text(c, R.id.tv_set_temp));

        // temperature: shown at once, sent once 600 ms after the last press
        click(c, R.id.rl_temp_add);
        click(c, R.id.rl_temp_add);
        assertEquals("22", text(c, R.id.tv_set_temp));
        assertEquals(20, heater(h).cur_set_cels_temp);
        AppDriver.idle(600);
        assertEquals(22, heater(h).cur_set_cels_temp);
        // The device also keeps a Fahrenheit value: 22 °C is 71.6 °F (22 × 9/5 + 32), held as 72.
        assertEquals(72, heater(h).cur_set_fahr_temp);
        assertEquals("22", text(c, R.id.tv_set_temp));

        // timer hours: the heater counts down and the ring shows the time left
        click(c, R.id.rl_timer);
        click(c, R.id.rl_timer);
        assertEquals(2, heater(h).cur_set_timer);
        // Two timer presses set 2 hours, and the ring shows hours then minutes left, so one minute
        // of idle turns 2h0min into 1h59min.
        assertEquals("2h0min", ring(c));
        AppDriver.idle(60000);
        assertEquals("1h59min", ring(c));

        // Switching off locks the timer row and hides the remaining-time button as well.
        click(c, R.id.rl_power);
        assertFalse(heater(h).is_on);
        assertTrue(c.findViewById(R.id.tv_standby).isShown());
        assertFalse(c.findViewById(R.id.rl_timer).isClickable());
        assertFalse(c.findViewById(R.id.bt_timer_remain).isShown());
    }

    @Test
    public void heater84x7FromTheListHasAllFourGearsAndARefusedCommandKeepsTheDeviceState() throws Exception {
        BimarTabActivity tab = HeaterPages.openFromList("100000084007", "123456", "Aucma heater");
        Intent ci = tabIntent(tab, "control");
        assertEquals(1, ci.getIntExtra("ext_type", 0));
        int h = ci.getIntExtra("handle", 0);
        ActivityController<BimarControalActivity> cc = start(BimarControalActivity.class, ci);
        BimarControalActivity c = cc.get();
        click(c, R.id.rl_power);
        for (int gear = 2; gear <= 4; gear++) {
            click(c, R.id.rl_mode);
            assertEquals(gear, heater(h).power_gear);
        }
        click(c, R.id.rl_mode);
        assertEquals(1, heater(h).power_gear);

        // while the heater reboots (More tab) it is offline: the command is refused
        cc.pause();
        ActivityController<BimarMoreOpActivity> mc = start(BimarMoreOpActivity.class, tabIntent(tab, "moreOps"));
        HeaterPages.tap(mc.get().getWindow().getDecorView(), "Reboot");
        HeaterPages.tapDialog("Restart");
        mc.pause();
        cc.resume();
        AppDriver.idle(100);
        // With the device offline, the power press is refused with a toast, and the page keeps
        // showing the heater as on instead of going to standby.
        click(c, R.id.rl_power);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertFalse(c.findViewById(R.id.tv_standby).isShown());
        ShadowToast.reset();
        // A refused temperature send shows 21 until the 600 ms delay fires, then falls back to the
        // device's 20.
        click(c, R.id.rl_temp_add);
        assertEquals("21", text(c, R.id.tv_set_temp));
        AppDriver.idle(600);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(c, R.id.tv_set_temp));
        // After 5 s the heater is back online and still on, as it was before the reboot.
        AppDriver.idle(5000);
        assertTrue(heater(h).is_on);
        assertFalse(c.findViewById(R.id.tv_standby).isShown());
    }

    @Test
    public void aPageOpenedBeforeTheHeaterIsReportedTakesItsFirstStatus() throws Exception {
        AppDriver.startServices();
        UserManager.sharedUserManager().addUser("100000087002", "654321");
        int h = UserManager.sharedUserManager().findUserByName("100000087002").UserHandle;
        BimarControalActivity c = Robolectric.buildActivity(BimarControalActivity.class,
                HeaterPages.page(BimarControalActivity.class, h, 1)).setup().get();
        AppDriver.idle(100);
        assertEquals("20", text(c, R.id.tv_set_temp));
        click(c, R.id.rl_power);
        assertTrue(heater(h).is_on);
    }
}
