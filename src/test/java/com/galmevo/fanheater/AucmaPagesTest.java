/*
 * Checks the Aucma variants of the heater pages against one device. For ext_type 6 and 7 the tab
 * page adds no timer tab and passes its ext_type on to the control tab. A control page opened with
 * ext_type 7 keeps its own gear, temperature and timer ranges. Each click goes through
 * HeaterPages, and each result is read back from the device state through heater(h), with
 * AppDriver.idle letting delayed sends arrive.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.HeaterPages.click;
import static com.galmevo.fanheater.HeaterPages.heater;
import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tabIntent;
import static com.galmevo.fanheater.HeaterPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galmevo.AppDriver;
import com.galmevo.bimar_heater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Aucma variants: the tab page started with ext_type 6 or 7 (AucmaDev, Aucma5162LDev). */
@RunWith(RobolectricTestRunner.class)
public class AucmaPagesTest {

    @Test
    public void aucmaPagesUseTheirOwnRanges() throws Exception {
        AppDriver.startServices();
        int h = AppDriver.addDevice("100000084007", "123456").UserHandle;
        // Each variant gets a fresh tab page, and a null intent for the "timer" tag means that tab
        // was never added.
        for (int ext : new int[] {6, 7}) {
            BimarTabActivity tab = start(BimarTabActivity.class, HeaterPages.page(BimarTabActivity.class, h, ext)).get();
            assertNull(tabIntent(tab, "timer"));
            assertEquals(ext, tabIntent(tab, "control").getIntExtra("ext_type", 0));
        }
        BimarControalActivity c = start(BimarControalActivity.class, HeaterPages.page(BimarControalActivity.class, h, 7)).get();
        // Mode, temperature and timer only act while the heater is on, so power is pressed only
        // when it is off; pressing it while on would switch the heater off.
        if (!heater(h).is_on)
            click(c, R.id.rl_power);
        int gear = heater(h).power_gear;
        for (int i = 0; i < 3; i++)
            click(c, R.id.rl_mode);
        assertEquals(gear, heater(h).power_gear); // three gears, round again

        // Eleven presses from 20 would reach 9, but the page stops at 10 and disables the minus
        // button, so 10 is the lower limit.
        for (int i = 0; i < 11; i++) // from 20
            click(c, R.id.rl_temp_cut);
        assertEquals("10", text(c, R.id.tv_set_temp));
        assertFalse(c.findViewById(R.id.rl_temp_cut).isEnabled());
        // The set temperature is sent only after 600 ms without presses, so the device holds 10
        // only after this idle.
        AppDriver.idle(600);
        assertEquals(10, heater(h).cur_set_cels_temp);

        // The timer starts at 0, so nine presses wrap it back to 0, and one more press gives 1
        // hour.
        for (int i = 0; i < 9; i++)
            click(c, R.id.rl_timer);
        assertEquals(0, heater(h).cur_set_timer); // 0..8 hours, round again
        click(c, R.id.rl_timer);
        assertEquals(1, heater(h).cur_set_timer);
        assertEquals("Timer: 1 h", text(c, R.id.tv_timer_remain));
    }
}
