/*
 * Exercises the plug's timer list and its edit page. The list is reached from the settings tab's
 * timer row, and each edit goes from the list to the kind dialog, the edit page, the time dialogs
 * and the save button. The intent that opens the list is captured once into listIntent, so edit
 * and the later checks relaunch the list with the same extras. This means the test must set
 * listIntent before it calls edit. Saved timers are read back from the plug's period_timers and
 * from the texts the list shows.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.click;
import static com.galmevo.airplug.AirPlugPages.dialog;
import static com.galmevo.airplug.AirPlugPages.plug;
import static com.galmevo.airplug.AirPlugPages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;
import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.view.CustomWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirPlugPeriodExtTimerEditActivityTest {
    /**
     * Set by the test before edit is first called, and null until then.
     */
    private Intent listIntent;

    /** Sets the time of the edit page's row title to hour:minute through its time dialog. */
    private static void setTime(AirPlugPeriodExtTimerEditActivity page, String title, int hour, int minute) {
        // Tapping the row opens a dialog with two wheels, hour on the first and minute on the
        // second. The wheels take the numbers themselves, for example 8 and 30 for 08:30.
        click(row(page, R.id.listview_sigle, title), title);
        View d = dialog();
        ((CustomWheelView) d.findViewById(R.id.dialog_wheel1)).setValue(hour);
        ((CustomWheelView) d.findViewById(R.id.dialog_wheel2)).setValue(minute);
        click(d, "OK");
    }

    /** On the timer list, adds (row null) or taps a timer, picks its kind and opens the edit page. */
    private AirPlugPeriodExtTimerEditActivity edit(String row, int kind) throws Exception {
        // The list is launched fresh on each call so it shows the timers saved so far.
        SmartSocketTimerListActivity list = AppDriver.launch(SmartSocketTimerListActivity.class, listIntent);
        if (row == null)
            list.findViewById(R.id.btn_plug_timer_add).performClick();
        else
            click(list.getWindow().getDecorView(), row);
        // kind is a string resource id, and its text is the option clicked in the dialog.
        click(dialog(), list.getString(kind));
        return (AirPlugPeriodExtTimerEditActivity) AppDriver.follow();
    }

    @Test
    public void timersAreAddedAndEditedOnThePlugAndItsNextSwitchShows() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        AirPlugSmartSettingsActivity settings = AppDriver.launch(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class));
        click(AirPlugPages.row(settings, R.id.lv_smart_settings, settings.getString(R.string.common_timer)), settings.getString(R.string.common_timer));
        // getNextStartedActivity hands back the intent that the row's click started without
        // running that activity, so it can be reused for later launches.
        listIntent = org.robolectric.Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketTimerListActivity.class.getName(), listIntent.getComponent().getClassName());

        // a period timer, 07:00 to 08:30
        AirPlugPeriodExtTimerEditActivity page = edit(null, R.string.appli_aper_timer_period);
        setTime(page, page.getString(R.string.v3_electric_begin_time), 7, 0);
        setTime(page, page.getString(R.string.v3_electric_end_time), 8, 30);
        page.findViewById(R.id.btn_sigle_list_page_bottom).performClick();
        AppDriver.idle(100);
        // The page finishing after save is how the test tells that the timer was accepted.
        assertTrue(page.isFinishing());
        AirplugPeriodTimer t = plug(h).period_timers[0];
        assertEquals(7 * 60 + 0, t.onHour * 60 + t.onMinutes);
        assertEquals(8 * 60 + 30, t.offHour * 60 + t.offMinutes);
        SmartSocketTimerListActivity list = AppDriver.launch(SmartSocketTimerListActivity.class, listIntent);
        String next = ((TextView) list.findViewById(R.id.tv_plug_timer_next)).getText().toString();
        // The next-switch line must name the 07:00 start with the on wording.
        assertTrue(next, next.contains("07:00") && next.contains(list.getString(R.string.v3_timer_desp_on)));

        // an off timer; edited as an on timer it has no time until one is chosen: the -5 refusal
        page = edit(null, R.string.appli_oper_timer_off);
        page.findViewById(R.id.btn_sigle_list_page_bottom).performClick();
        AppDriver.idle(100);
        assertEquals(2, plug(h).period_timers.length);
        // The off timer's row shows --:-- for its missing on time, then its off time, with three
        // spaces in between. The row text is built to match that exactly.
        String offRow = "--:-- On   " + plug(h).period_timers[1].getOffTime() + " Off";
        page = edit(offRow, R.string.appli_oper_timer_on);
        // With no on time chosen, saving is refused with a toast and the page stays open.
        page.findViewById(R.id.btn_sigle_list_page_bottom).performClick();
        assertEquals("Please select the On or Off time", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        setTime(page, page.getString(R.string.v3_electric_begin_time), 6, 15);
        page.findViewById(R.id.btn_sigle_list_page_bottom).performClick();
        AppDriver.idle(100);
        assertTrue(page.isFinishing());
        t = plug(h).period_timers[1];
        assertEquals(6 * 60 + 15, t.onHour * 60 + t.onMinutes);
        // After editing as an on timer, the off time is NO_TIME rather than the off time the timer
        // had before.
        assertEquals(AirplugPeriodTimer.NO_TIME, t.offHour);
        assertNotNull(AirPlugPages.find(AppDriver.launch(SmartSocketTimerListActivity.class, listIntent).getWindow().getDecorView(), "06:15 On   --:-- Off"));
    }
}
