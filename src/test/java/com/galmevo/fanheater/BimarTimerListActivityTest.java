/*
 * Drives the heater's timer tab end to end. Timers are added through the empty-list shortcut and
 * the tab title's "+", then edited, switched off and deleted, and after each step the device's
 * timer array is compared with the times the list shows. The list controller lc is a field because
 * openEdit pauses it and save hands the edit page's result back and resumes it. editIntent, set by
 * openEdit, is the request that save answers.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tabIntent;
import static com.galmevo.fanheater.HeaterPages.tap;
import static com.galmevo.fanheater.HeaterPages.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galmevo.AppDriver;
import com.galmevo.bimar_heater.R;
import com.ixnezo.clib.CommTimer;
import com.ixnezo.utils.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;

/** Timer tab: add (empty-list shortcut and title "+"), list by time, edit, enable, delete. */
@RunWith(RobolectricTestRunner.class)
public class BimarTimerListActivityTest {
    /**
     * Set by the test before openEdit or save is called.
     */
    ActivityController<BimarTimerListActivity> lc;
    Intent editIntent;

    static CommTimer[] timers(int handle) {
        // The device's timer array as it stands now; each call reads it afresh.
        return HeaterPages.dev(handle).com_udp_info.comm_timer.timer;
    }

    /** Sets a time row of the edit page with its wheels. */
    public static void setTime(Activity edit, String row, int hour, int min) {
        // Tapping the row opens a dialog with two wheels, hour first and minute second, whose item
        // index is the value, so hour 7 selects item 7.
        tap(edit.getWindow().getDecorView(), row);
        List<WheelView> wheels = HeaterPages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                WheelView.class, new ArrayList<WheelView>());
        wheels.get(0).setCurrentItem(hour);
        wheels.get(1).setCurrentItem(min);
        tapDialog("OK");
    }

    /** Opens the edit page the list asked for (the list goes to the background). */
    BimarTimerEditActivity openEdit() {
        // The list asks for the edit page but Robolectric does not start it, so the intent is
        // taken from the record of started activities, and the list is paused before the edit page
        // starts.
        editIntent = shadowOf(AppDriver.app()).getNextStartedActivity();
        lc.pause();
        return start(BimarTimerEditActivity.class, editIntent).get();
    }

    /** Saves the edit page and hands its result back to the list, which redraws 2 s later. */
    void save(BimarTimerEditActivity edit) {
        edit.findViewById(R.id.button).performClick();
        assertTrue(edit.isFinishing());
        AppDriver.idle(100);
        // Robolectric does not deliver the result by itself, so it is passed to the list under the
        // intent the list asked with; the 2.1 s idle covers the list's 2 s redraw delay.
        shadowOf(lc.get()).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        lc.resume();
        AppDriver.idle(2100);
    }

    List<String> shownTimes() {
        // Keeps only texts shaped like hh:mm, in the order shown, so a period timer adds both of
        // its times.
        List<String> out = new ArrayList<String>();
        for (String t : AppDriver.texts(lc.get()))
            if (t.matches("\\d\\d:\\d\\d"))
                out.add(t);
        return out;
    }

    View row(int i) {
        return ((ListView) lc.get().findViewById(R.id.lv_timer_list)).getChildAt(i);
    }

    @Test
    public void timersAreAddedListedEditedSwitchedAndDeleted() throws Exception {
        BimarTabActivity tab = HeaterPages.openFromList("100000087002", "654321", "Bimar heater office");
        Intent ti = tabIntent(tab, "timer");
        int h = ti.getIntExtra("handle", 0);
        lc = start(BimarTimerListActivity.class, ti);

        // empty list: the "Timer on" shortcut; 07:30 on Mondays
        tap(lc.get().getWindow().getDecorView(), "Timer on");
        BimarTimerEditActivity edit = openEdit();
        setTime(edit, "On time", 7, 30);
        tap(edit.getWindow().getDecorView(), "Mon");
        save(edit);
        // The asserts expect result code 255 for a newly added timer and 254 for an edited one.
        assertEquals(255, shadowOf(edit).getResultCode());
        CommTimer t = timers(h)[0];
        // The fields compared are type, hour, minute, week and enable: an on timer holds type 1,
        // and tapping Mon gives week 2.
        assertEquals(Arrays.asList(1, 7, 30, 2, true), Arrays.asList((int) t.type, (int) t.hour, (int) t.min, (int) t.week, t.enable));
        assertEquals(Arrays.asList("07:30"), shownTimes());

        // the title "+" of the timer tab: an off timer at 06:00 and a period 22:00-23:15
        ((android.widget.TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTabByTag("timer");
        ((ShadowActivityGroup) Shadow.extract(tab)).setCurrentActivity(lc.get());
        ViewGroup title = (ViewGroup) tab.findViewById(R.id.LinearLayout_custom_title_right);
        title.getChildAt(0).performClick();
        tapDialog("Timer off");
        edit = openEdit();
        setTime(edit, "Off time", 6, 0);
        save(edit);
        title.getChildAt(0).performClick();
        tapDialog("Period timer");
        edit = openEdit();
        setTime(edit, "On time", 22, 0);
        setTime(edit, "Off time", 23, 15);
        save(edit);
        assertEquals(3, timers(h).length);
        // Three timers show four times, because the period timer has two, and the list orders rows
        // by time.
        assertEquals(Arrays.asList("06:00", "07:30", "22:00", "23:15"), shownTimes());

        // edit the 07:30 timer to 08:45
        tap(row(1), "07:30");
        tapDialog("Edit");
        edit = openEdit();
        setTime(edit, "On time", 8, 45);
        save(edit);
        assertEquals(254, shadowOf(edit).getResultCode());
        assertEquals(3, timers(h).length);
        assertEquals(Arrays.asList("06:00", "08:45", "22:00", "23:15"), shownTimes());

        // switch the off timer off, then delete it
        CheckBox enable = (CheckBox) row(0).findViewById(R.id.check_box);
        enable.performClick();
        // The check box alone sends the change, and the 2.1 s idle covers the redraw, after which
        // row 0 is still the 06:00 timer, now unchecked.
        AppDriver.idle(2100);
        assertFalse(timers(h)[0].enable);
        assertFalse(((CheckBox) row(0).findViewById(R.id.check_box)).isChecked());
        tap(row(0), "06:00");
        tapDialog("Delete");
        AppDriver.idle(100);
        assertEquals(2, timers(h).length);
        assertEquals(Arrays.asList("08:45", "22:00", "23:15"), shownTimes());
    }
}
