/*
 * Builds period timers for a plug relative to the current time, saves them as the edit page would,
 * and checks the result on the timer list and history pages. timer fills in the on and off times,
 * and save writes the timer and predicts its row's text. That predicted text is how the tests find
 * rows. One test switches a daily timer off and deletes another. The other lets a one-off timer
 * fire and counts its history record.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.ixnezo.clib.AirplugPeriodTimer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartSocketTimerListActivityTest {
    /**
     * One minute in milliseconds, for the simulated clock.
     */
    private static final int MIN = 60 * 1000;

    /** A timer as the plug's edit page makes it: on onIn, off offIn minutes from now (-1: none). */
    static AirplugPeriodTimer timer(int h, int onIn, int offIn, int week) {
        AirplugPeriodTimer t = (AirplugPeriodTimer) plug(h).generatePeriodTimer();
        Calendar c = Calendar.getInstance();
        // The calendar moves first to the on time, then by offIn - onIn to the off time. Example:
        // at 23:50 with onIn 2 and offIn 32, on is 23:52 and off is 00:22. With onIn -1 the clock
        // moves back a minute and then forward offIn + 1, so off still lands offIn minutes from
        // now.
        c.add(Calendar.MINUTE, onIn);
        t.onHour = onIn < 0 ? AirplugPeriodTimer.NO_TIME : c.get(Calendar.HOUR_OF_DAY);
        t.onMinutes = c.get(Calendar.MINUTE);
        c.add(Calendar.MINUTE, offIn - onIn);
        t.offHour = offIn < 0 ? AirplugPeriodTimer.NO_TIME : c.get(Calendar.HOUR_OF_DAY);
        t.offMinutes = c.get(Calendar.MINUTE);
        // A week mask of 0x7f is shown as "Every day" on the list, and 0 is used for a timer that
        // runs once.
        t.week = week;
        return t;
    }

    /** Saves the timer as the edit page does; returns its row's text on the list (a period past midnight is marked). */
    static String save(int h, AirplugPeriodTimer t) {
        // modify returns 0 when the plug accepts the timer.
        assertEquals(0, t.modify(h));
        AppDriver.idle(100);
        String text = t.getOnTime() + " On   " + t.getOffTime() + " Off";
        // Compares minutes since midnight. In the 23:52/00:22 example, 22 < 1432, so the cross-day
        // marker is appended.
        return t.offHour * 60 + t.offMinutes < t.onHour * 60 + t.onMinutes // past midnight
                ? text + " " + AppDriver.app().getString(R.string.period_timer_cross_day) : text;
    }

    static SmartSocketTimerListActivity open(int h) {
        return AppDriver.launch(SmartSocketTimerListActivity.class,
                new Intent(AppDriver.app(), SmartSocketTimerListActivity.class).putExtra("handle", h));
    }

    @Test
    public void aTimerSwitchedOffStaysOffAndADeletedOneIsGone() throws Exception {
        int h = AirPlugPages.addPlug("100000016002", "888888");
        String first = save(h, timer(h, 2, 32, 0x7f));
        // Three minutes after the first timer, so the two rows' texts differ and each can be found
        // on its own.
        String second = save(h, timer(h, 5, 35, 0x7f));
        SmartSocketTimerListActivity list = open(h);

        // The row text sits inside the row, so the row's switch is reached through the parent
        // view.
        View row = (View) AppDriver.find(list, first).getParent();
        CheckBox sw = (CheckBox) row.findViewById(R.id.check_box);
        assertTrue(sw.isChecked());
        sw.performClick();
        AppDriver.idle(100);
        // Index 0 is expected to hold the first saved timer.
        assertFalse(plug(h).period_timers[0].enable);
        // A switched-off daily timer's row shows the week text followed by the closed label.
        assertNotNull(AppDriver.find(list, "Every day  " + list.getString(R.string.plug_timer_closed)));

        ((View) AppDriver.find(list, second).getParent()).performLongClick();
        Screens.tap(Screens.dialog(), list.getString(R.string.common_del_dev));
        AppDriver.idle(100);
        // Only the long-pressed timer is removed; the switched-off one stays.
        assertEquals(1, plug(h).period_timers.length);
        assertNull(AppDriver.find(list, second));
        assertNotNull(AppDriver.find(list, first));
    }

    @Test
    public void aTimersSwitchingIsRecordedOnTheHistoryPage() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        save(h, timer(h, 2, -1, 0)); // once: on
        // The on time is two minutes ahead; the extra 100 ms lets the switch and its record
        // happen.
        AppDriver.idle(2 * MIN + 100);

        AirPlugHistoryActivity history = AppDriver.launch(AirPlugHistoryActivity.class,
                AirPlugPages.tabIntent(h, AirPlugHistoryActivity.class));
        AppDriver.idle(1000);
        int records = 0;
        for (String t : AppDriver.texts(history))
            if (t.contains(history.getString(R.string.airplug_alarm_timer)))
                records++;
        // Exactly one record with the timer label: the timer fired once and logged once.
        assertEquals(1, records);
    }
}
