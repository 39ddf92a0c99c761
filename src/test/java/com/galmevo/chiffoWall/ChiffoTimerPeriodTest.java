/*
 * Opens the heater's period page for one weekday and mode, and checks that its eight periods are
 * shown from the device's timer data and saved back. The page is opened with the handle, the day
 * and the mode as extras. Periods are read from the ChiffoWall timer_info of the looked-up device.
 * Values are changed by touch on the vertical seek bars and by the period checkboxes, then saved
 * with btn_save. A last case checks how CustomVerticalSeekBar measures under AT_MOST specs.
 */
package com.galmevo.chiffoWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ChiffoSectionTimer;
import com.ixnezo.clib.ChiffoWall;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.view.CustomVerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChiffoTimerPeriodTest {

    private static ChiffoTimerPeriod open(UserInfo u, int day, int mode) {
        Intent it = new Intent(AppDriver.app(), ChiffoTimerPeriod.class);
        it.putExtra("handle", u.UserHandle);
        it.putExtra("week_index", day);
        it.putExtra("mode_type", mode);
        return AppDriver.launch(ChiffoTimerPeriod.class, it);
    }

    /**
     * Reads the periods of one day straight from the device info; a day's items stay null until
     * the page asks the heater for them.
     */
    private static ChiffoSectionTimer[] day(UserInfo u, int day) {
        return ((ChiffoWall) CLib.DevLookup(u.UserHandle).com_udp_info.device_info).timer_info[day].items;
    }

    @Test
    public void theDaysEightPeriodsAreShownFromTheHeaterAndSavedBack() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000063001", "123456");
        assertNull(day(u, 2)); // the heater reports a day once it is asked for it
        ChiffoTimerPeriod page = open(u, 2, ChiffoTimerPeriod.TIMER_PERIOD_TYPE_MODE_WATER);
        // The progress dialog shown during the refresh must already be gone once the heater has
        // answered.
        assertFalse(Screens.dialog() != null); // the refresh answered: the progress dialog is gone
        AppDriver.idle(600);
        TextView first = (TextView) page.findViewById(R.id.txt_curprocess1);
        assertEquals("45℃", first.getText().toString());
        assertFalse(((CheckBox) page.findViewById(R.id.check1)).isChecked());
        // after its layout the first bar's fill stands at 45 °C, a third of the way up 35..65
        View bar = page.findViewById(R.id.ver_seekbar1);
        // The bar's travel is 80% of half its height. 45 °C lies a third of the way through 35..65
        // ((45 - 35) / 30), so the fill's top is expected within 1 px of travel / 3; a 400 px bar
        // gives travel 160 and a top near 53.
        int travel = (int) (bar.getHeight() / 2 * 0.8f);
        assertEquals(travel / 3f, ((Rect) ReflectionHelpers.getField(bar, "proRc")).top, 1f);

        // drag the first bar to its top (65 °C in water mode) and enable the first and last period
        long t = SystemClock.uptimeMillis();
        // A press and release at y = 0 puts the first bar at its top, which is 65 °C in water
        // mode.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
        assertEquals("65℃", first.getText().toString());
        page.findViewById(R.id.check1).performClick();
        page.findViewById(R.id.check8).performClick();
        page.findViewById(R.id.btn_save).performClick();
        AppDriver.idle(100);

        ChiffoSectionTimer[] saved = day(u, 2);
        assertEquals(65, saved[0].temp);
        assertTrue(saved[0].is_enable);
        assertTrue(saved[7].is_enable);
        // Untouched periods keep their reported 45 °C and stay disabled.
        assertFalse(saved[3].is_enable);
        assertEquals(45, saved[3].temp);

        // Reopening the same day shows the saved values, which proves the save reached the device
        // data.
        ChiffoTimerPeriod again = open(u, 2, ChiffoTimerPeriod.TIMER_PERIOD_TYPE_MODE_WATER);
        AppDriver.idle(600);
        assertEquals("65℃", ((TextView) again.findViewById(R.id.txt_curprocess1)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.check8)).isChecked());
    }

    @Test
    public void sundayOpenedAsDaySevenShowsAndSavesDayZero() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000063001", "123456");
        // Sunday opened as week_index 7 reads and writes day 0 of timer_info.
        ChiffoTimerPeriod page = open(u, 7, ChiffoTimerPeriod.TIMER_PERIOD_TYPE_MODE_WATER);
        AppDriver.idle(600);
        assertEquals("45℃", ((TextView) page.findViewById(R.id.txt_curprocess1)).getText().toString());
        page.findViewById(R.id.check1).performClick();
        page.findViewById(R.id.btn_save).performClick();
        AppDriver.idle(100);
        assertTrue(day(u, 0)[0].is_enable);
    }

    @Test
    public void aBarPlacedWithWrapContentTakesTheRoomItIsGiven() {
        CustomVerticalSeekBar bar = new CustomVerticalSeekBar(AppDriver.app());
        // Given at most 100 by 400, the bar takes all of it rather than a smaller wrap-content
        // size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(100, bar.getMeasuredWidth());
        assertEquals(400, bar.getMeasuredHeight());
    }
}
