/*
 * Drives the WuKong control page under Robolectric through the helpers of WuKongActivityTest and
 * AppDriver, tapping cell 0 to step a countdown and checking it both on the dial text and in the
 * plug's shortcuts_onoff record. Each tap is followed by enough looper time to let the countdown
 * tick. The steps run in order: first 30 min, then 1 h, then up to 8 h, then a tap past 8 h clears
 * it. Finally a fresh 30-minute countdown is left to run out, and it must switch the plug on.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevo.AppDriver;
import com.ixnezo.clib.ShortcutPower;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WuKongCountdownTest {

    /**
     * Returns the first text on the page shaped like HH:MM:SS, or null when the page shows no
     * running countdown.
     */
    private static String timeLeft(WuKongActivity page) {
        for (String t : AppDriver.texts(page))
            if (t.matches("\\d\\d:\\d\\d:\\d\\d"))
                return t;
        return null;
    }

    @Test
    public void countdownStepsUpToEightHoursAndSwitchesThePlugWhenItRunsOut() throws Exception {
        WuKongActivity page = WuKongActivityTest.openControl("100000016001", "123456");
        assertEquals(null, timeLeft(page));

        WuKongActivityTest.tap(page, 0); // switch on in 30 min
        AppDriver.idle(1000);
        // One second of looper time may or may not have ticked the dial yet, so either 00:29:5x or
        // a still-untouched 00:30:00 passes.
        assertTrue(timeLeft(page), timeLeft(page).startsWith("00:29:5") || timeLeft(page).equals("00:30:00"));
        WuKongActivityTest.tap(page, 0); // 1 h
        AppDriver.idle(1000);
        assertTrue(timeLeft(page), timeLeft(page).startsWith("00:59:5"));
        ShortcutPower sc = WuKongActivityTest.plugOf(page).shortcuts_onoff;
        assertTrue(sc.enable && sc.onoff);
        // The remaining time is in seconds: 3600 for one hour, and the lower bound allows up to 20
        // s already counted down.
        assertTrue(sc.getRemainTime() > 3580 && sc.getRemainTime() <= 3600);

        // 1.5 h, then hours, then the last step fills up to 8 h; one more tap clears it
        for (int i = 0; i < 8; i++)
            WuKongActivityTest.tap(page, 0);
        sc = WuKongActivityTest.plugOf(page).shortcuts_onoff;
        assertTrue(sc.enable);
        // (the dial counts down on the looper clock in between, so a few seconds may be gone)
        assertTrue(sc.remain_time > 8 * 3600 - 60 && sc.remain_time <= 8 * 3600);
        WuKongActivityTest.tap(page, 0);
        assertFalse(WuKongActivityTest.plugOf(page).shortcuts_onoff.enable);
        // The dial text is expected to be gone only after these 11 s of looper time, not right
        // after the clearing tap.
        AppDriver.idle(11000);
        assertEquals(null, timeLeft(page));

        WuKongActivityTest.tap(page, 0);
        // A single tap starts 30 min again; once that much looper time passes the plug is on, the
        // shortcut is spent, and the dial shows 26 rather than Off.
        AppDriver.idle(30 * 60 * 1000);
        assertTrue(WuKongActivityTest.plugOf(page).onoff);
        assertFalse(WuKongActivityTest.plugOf(page).shortcuts_onoff.enable);
        List<String> dial = AppDriver.texts(page);
        assertTrue(dial.toString(), dial.contains("26") && !dial.contains("Off"));
    }
}
