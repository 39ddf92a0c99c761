/*
 * Drives the e-plug control page: the switch, the next-timer line, the title's timer and more
 * buttons, reboot, offline failure and firmware upgrade. The page waits 600 ms of wall-clock time
 * after the last tap before it sends, so waitForSend first sleeps the real thread and then runs
 * the looper. Plug state is read back through CLib.DevLookup on the handle kept in plug, which
 * open sets. The reboot case depends on its order: the plug goes offline, a switch tap then fails
 * and falls back, and after 5 s of looper time the plug is online again.
 */
package com.galmevo.eplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommTimer;
import com.ixnezo.clib.UserInfo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EPlugContralActivityTest {

    /**
     * Set by open and read by plugOn and the asserts.
     */
    private UserInfo plug;

    private EPlugContralActivity open() throws Exception {
        AppDriver.startServices();
        plug = AppDriver.addDevice("100000060001", "123456");
        Intent it = new Intent(AppDriver.app(), EPlugContralActivity.class);
        it.putExtra("handle", plug.UserHandle);
        // ShowTitle true makes the page draw its own title with the timer and more buttons.
        it.putExtra("ShowTitle", true);
        return AppDriver.launch(EPlugContralActivity.class, it);
    }

    private boolean plugOn() {
        return CLib.DevLookup(plug.UserHandle).eplug.on_off;
    }

    /** The page waits 600 ms of wall-clock time (Calendar) after the last tap before it sends. */
    private static void waitForSend() throws InterruptedException {
        // Sleeping 650 ms of real time passes the 600 ms wall-clock delay; the idle then runs the
        // posted send.
        Thread.sleep(650);
        AppDriver.idle(650);
    }

    @Test
    public void switchSendsTheLastTapAndShowsTheNextTimerAction() throws Exception {
        EPlugContralActivity page = open();
        // an off timer, as the plug's timer list would save it
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        CommTimer off = new CommTimer(CommTimer.UT_TYPE_OFF);
        off.enable = true;
        off.hour = (byte) at.get(Calendar.HOUR_OF_DAY);
        off.min = (byte) at.get(Calendar.MINUTE);
        assertEquals(0, off.modify(plug.UserHandle, CommTimer.UT_TYPE_OFF));
        AppDriver.idle(100);
        TextView next = (TextView) page.findViewById(R.id.e_plug_next_time);
        // With the plug off, only an off timer ahead gives no next action to show.
        assertEquals("", next.getText().toString().trim()); // off, and no switch-on ahead

        View sw = page.findViewById(R.id.btn_switch);
        sw.performClick();
        sw.performClick();
        // Off, on, off, on: three taps leave on, and only that state goes out after the delay.
        sw.performClick(); // quick taps: only the last state (on) is sent
        String offAt = String.format("%02d:%02d", off.hour, off.min);
        // The page already shows the coming off time while the plug itself is still off.
        assertTrue(next.getText().toString(), next.getText().toString().contains(offAt));
        assertFalse(plugOn());
        waitForSend();
        assertTrue(plugOn());
        // Once sent, the line ends with the off state of the next timer action.
        assertTrue(next.getText().toString().endsWith(page.getString(R.string.state_off)));

        // a change made elsewhere shows once 1801 ended the pending tap
        CLib.ClEbCtrlWork(plug.UserHandle, false);
        AppDriver.idle(100);
        assertEquals("", next.getText().toString().trim());

        Screens.titleButton(page, 0).performClick(); // the timer button
        Intent timers = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketTimerListActivity.class.getName(), timers.getComponent().getClassName());
        assertEquals(plug.UserHandle, timers.getIntExtra("handle", 0));
    }

    @Test
    public void menuOpensSettingsAndAboutAndRebootsThePlugWhichThenFailsTheSwitch() throws Exception {
        EPlugContralActivity page = open();
        View more = Screens.titleButton(page, -1);
        more.performClick();
        Screens.tap(Screens.dialog(), page.getString(R.string.system_settings));
        Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SystemSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings opens with set_type 3 and the plug's handle.
        assertEquals(3, settings.getIntExtra("set_type", 0));
        assertEquals(plug.UserHandle, settings.getIntExtra("handle", 0));

        more.performClick();
        Screens.tap(Screens.dialog(), page.getString(R.string.sys_settings_about));
        Intent about = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(plug.UserHandle, about.getIntExtra("handle", 0));

        more.performClick();
        Screens.tap(Screens.dialog(), page.getString(R.string.e_plug_sys_dev_reroot));
        Screens.tap(Screens.dialog(), page.getString(R.string.slave_reboot_reboot));
        AppDriver.idle(100);
        // After the reboot the offline banner shows within 100 ms.
        assertEquals(View.VISIBLE, page.findViewById(R.id.base_dev_offline).getVisibility());

        // offline: the reboot item is gone and a tap on the switch fails (1802) and falls back
        more.performClick();
        // While offline the menu has no reboot item.
        assertEquals(null, AppDriver.find(Screens.dialog(), page.getString(R.string.e_plug_sys_dev_reroot)));
        page.findViewById(R.id.btn_switch).performClick();
        waitForSend();
        assertEquals(page.getString(R.string.common_fail), ShadowToast.getTextOfLatestToast());
        // The send fails, a common_fail toast shows, and the plug stays off.
        assertFalse(plugOn());

        AppDriver.idle(5000); // back from the reboot
        assertEquals(View.GONE, page.findViewById(R.id.base_dev_offline).getVisibility());

        // the vendor offers newer firmware for this plug: the menu upgrades it and closes
        more.performClick();
        Screens.tap(Screens.dialog(), page.getString(R.string.more_menu_upgrade));
        assertTrue(page.isFinishing());
        // Up to 20 rounds, each sleeping 100 ms and idling 1 s, until the worker-thread upgrade
        // reports version 1.1.0.
        for (int i = 0; i < 20 && !"1.1.0".equals(CLib.ClGetDevStateInfo(plug.UserHandle).soft_version); i++) {
            Thread.sleep(100); // the image is fetched on a worker thread
            AppDriver.idle(1000);
        }
        assertEquals("1.1.0", CLib.ClGetDevStateInfo(plug.UserHandle).soft_version);
    }
}
