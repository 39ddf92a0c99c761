package com.galmevo.eplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.galmevo.airplug.AirPlugPages;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.fanheater.BimarTimerListActivityTest;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommTimer;
import com.ixnezo.clib.UserInfo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-plug's common timers on the plug's timer list, and the plug switched by them. */
@RunWith(RobolectricTestRunner.class)
public class EPlugTimersTest {

    /** Sets the edit page's time row to minutes from now and saves; returns that time. */
    private static String save(Activity edit, int row, int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        BimarTimerListActivityTest.setTime(edit, edit.getString(row), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        edit.findViewById(R.id.button).performClick();
        AppDriver.idle(100);
        return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /** The plug's timer of the type (the plug keeps its timers in time-of-day order). */
    private static CommTimer timer(int handle, int type) {
        for (CommTimer t : CLib.DevLookup(handle).eplug.comm_timer.timer)
            if (t.type == type)
                return t;
        return null;
    }

    /** Adds a timer of the kind on the list, at minutes from now. */
    private static String add(SmartSocketTimerListActivity list, int kind, int row, int minutes) throws Exception {
        list.findViewById(R.id.btn_plug_timer_add).performClick();
        Screens.tap(Screens.dialog(), list.getString(kind));
        return save(AppDriver.follow(), row, minutes);
    }

    @Test
    public void timersAreAddedListedSwitchedDeletedAndSwitchThePlug() throws Exception {
        AppDriver.startServices();
        UserInfo plug = AppDriver.addDevice("100000060001", "123456");
        Intent it = new Intent(AppDriver.app(), EPlugContralActivity.class).putExtra("handle", plug.UserHandle);
        EPlugContralActivity page = AppDriver.launch(EPlugContralActivity.class, it);
        Screens.titleButton(page, 0).performClick();
        Intent listIntent = shadowOf(AppDriver.app()).getNextStartedActivity();
        SmartSocketTimerListActivity list = AppDriver.launch(SmartSocketTimerListActivity.class, listIntent);
        String on = add(list, R.string.appli_oper_timer_on, R.string.airplug_on_time, 1) + " On";
        String off = add(list, R.string.appli_oper_timer_off, R.string.airplug_off_time, 4) + " Off";
        assertEquals(2, CLib.DevLookup(plug.UserHandle).eplug.comm_timer.timer.length);

        // a tap edits the timer as the kind it is: on a minute later
        list = AppDriver.launch(SmartSocketTimerListActivity.class, listIntent);
        AirPlugPages.click(list.getWindow().getDecorView(), on);
        on = save(AppDriver.follow(), R.string.airplug_on_time, 2) + " On";
        assertEquals(2, CLib.DevLookup(plug.UserHandle).eplug.comm_timer.timer.length);
        CommTimer onTimer = timer(plug.UserHandle, CommTimer.UT_TYPE_ON);
        assertEquals(on, onTimer.getTimerDesc(list) + onTimer.getOnDesc(list));

        list = AppDriver.launch(SmartSocketTimerListActivity.class, listIntent);
        ((View) AppDriver.find(list, off).getParent()).findViewById(R.id.check_box).performClick();
        AppDriver.idle(100);
        assertFalse(timer(plug.UserHandle, CommTimer.UT_TYPE_OFF).enable);

        AppDriver.idle(5 * 60 * 1000); // on at its time; the switched-off timer does not run
        assertTrue(CLib.DevLookup(plug.UserHandle).eplug.on_off);
        ((View) AppDriver.find(list, on).getParent()).performLongClick();
        Screens.tap(Screens.dialog(), list.getString(R.string.common_del_dev));
        AppDriver.idle(100);
        assertEquals(1, CLib.DevLookup(plug.UserHandle).eplug.comm_timer.timer.length);
        assertEquals(null, AppDriver.find(list, on));
    }
}
