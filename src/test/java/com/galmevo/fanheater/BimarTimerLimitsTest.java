/*
 * Fills a heater's timer list to its cap and checks how the list and edit pages behave at the cap.
 * Timers are put on the device directly with CommTimer.modify and del, acting as another phone.
 * The list and edit pages are then used with the setTime and timers helpers of
 * BimarTimerListActivityTest. After the cap is reached, one edit intent is reused, so each later
 * edit page works on the same timer, the one listed at 00:00.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.BimarTimerListActivityTest.setTime;
import static com.galmevo.fanheater.BimarTimerListActivityTest.timers;
import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tap;
import static com.galmevo.fanheater.HeaterPages.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galmevo.AppDriver;
import com.galmevo.bimar_heater.R;
import com.ixnezo.clib.CommTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timer cap (list and edit page), the device's failure (2002) and clash (2004) answers. */
@RunWith(RobolectricTestRunner.class)
public class BimarTimerLimitsTest {

    /** Another phone adds an on timer at hh:00. */
    static void otherPhoneAdds(int h, int hour) {
        // The test requires modify to return 0, and the short idle lets the new timer reach the
        // device state.
        CommTimer t = new CommTimer(CommTimer.UT_TYPE_ON);
        t.hour = (byte) hour;
        t.min = 0;
        assertEquals(0, t.modify(h, 1));
        AppDriver.idle(50);
    }

    @Test
    public void capFailureAndClash() throws Exception {
        AppDriver.startServices();
        int h = AppDriver.addDevice("100000087001", "123456").UserHandle;
        // Nineteen timers at 00:00 to 18:00 leave room for exactly one more under the cap of 20.
        for (int i = 0; i < 19; i++)
            otherPhoneAdds(h, i);
        ActivityController<BimarTimerListActivity> lc = start(BimarTimerListActivity.class,
                HeaterPages.page(BimarTimerListActivity.class, h, 1));

        // room for one more: the 20th
        lc.get().onClickAdd();
        tapDialog("Timer on");
        Intent ei = shadowOf(AppDriver.app()).getNextStartedActivity();
        // The list is paused while the edit page is in front; after it resumes, 2.1 s of idle let
        // it redraw from the device.
        lc.pause();
        BimarTimerEditActivity edit = start(BimarTimerEditActivity.class, ei).get();
        setTime(edit, "On time", 23, 30);
        edit.findViewById(R.id.button).performClick();
        AppDriver.idle(100);
        assertEquals(20, timers(h).length);
        lc.resume();
        AppDriver.idle(2100);

        // full: no new timer
        ShadowDialog.reset();
        lc.get().onClickAdd();
        assertEquals("At most 20 timers can be set", ShadowToast.getTextOfLatestToast());
        // At the cap no dialog opens at all, so ShadowDialog is cleared first to tell a new dialog
        // from an old one.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // but a timer can still be edited: 00:00 -> 00:30
        ListView lv = (ListView) lc.get().findViewById(R.id.lv_timer_list);
        // Row 0 is the 00:00 timer because the list is ordered by time.
        tap(lv.getChildAt(0), "00:00");
        tapDialog("Edit");
        ei = shadowOf(AppDriver.app()).getNextStartedActivity();
        lc.pause();
        edit = start(BimarTimerEditActivity.class, ei).get();
        setTime(edit, "On time", 0, 30);
        edit.findViewById(R.id.button).performClick();
        assertTrue(edit.isFinishing());
        AppDriver.idle(100);
        assertEquals(30, timers(h)[0].min);

        // and moving it onto another enabled timer's time clashes
        edit = start(BimarTimerEditActivity.class, ei).get();
        // 01:00 is held by the second enabled timer the other phone added, so the device rejects
        // the move and timer 0 keeps its 30 minutes.
        setTime(edit, "On time", 1, 0);
        edit.findViewById(R.id.button).performClick();
        AppDriver.idle(100);
        assertEquals("This timer clashes with an existing one", ShadowToast.getTextOfLatestToast());
        assertEquals(30, timers(h)[0].min);

        // the other phone deletes the timer while it is being edited: the device fails (2002)
        edit = start(BimarTimerEditActivity.class, ei).get();
        // The timer is deleted while the edit page is open, so that page's save targets a timer
        // that no longer exists, and the count drops from 20 to 19 through the delete alone.
        assertEquals(0, timers(h)[0].del(h, 1));
        AppDriver.idle(50);
        edit.findViewById(R.id.button).performClick();
        AppDriver.idle(100);
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertEquals(19, timers(h).length);
    }
}
