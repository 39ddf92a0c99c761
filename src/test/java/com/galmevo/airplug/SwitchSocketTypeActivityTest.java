/*
 * Tests the page that sets a plug's air conditioner panel type. The no-screen choice sends type 1
 * to the plug and waits for the plug's report. It then broadcasts the new type and closes. The
 * screen choice sends type 0 and then opens cloud matching for the plug. Started with the handle
 * of a deleted device, the page toasts a parameter error and closes.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galmevo.AppDriver;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.MyUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchSocketTypeActivityTest {

    /** Opened from the settings tab's "change air conditioner type" row. */
    private static SwitchSocketTypeActivity open(int handle) {
        Intent intent = new Intent(AppDriver.app(), SwitchSocketTypeActivity.class);
        intent.putExtra("dev_handle", handle);
        // Passes the plug's current type as "panType", as the settings tab does.
        intent.putExtra("panType", MyUtils.getDevByHandle(handle, false).airPlug.current_pan_type);
        return AppDriver.launch(SwitchSocketTypeActivity.class, intent);
    }

    @Test
    public void panelTypeIsSetOnThePlugThenMatchingFollowsForTheScreenType() throws Exception {
        AppDriver.startServices();
        UserInfo plug = AppDriver.addDevice("100000016001", "123456");
        int h = plug.UserHandle;

        // without screen: the plug is told, the page waits for its report, tells the tab page, ends
        SwitchSocketTypeActivity page = open(h);
        page.findViewById(R.id.rel_type_no_screen_type).performClick();
        Button go = (Button) page.findViewById(R.id.btn_begin_match);
        assertEquals("Go to control page", go.getText().toString());
        // For the no-screen type the skip-matching button is hidden and the main button leads to
        // the control page.
        assertEquals(View.GONE, page.findViewById(R.id.btn_pass_and_next_match).getVisibility());
        go.performClick();
        // Not closed right after the tap: the page waits for the plug's report before ending.
        assertFalse(page.isFinishing());
        AppDriver.idle(100);
        assertEquals(1, MyUtils.getDevByHandle(h, false).airPlug.current_pan_type);
        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        // The last broadcast is the one sent for this change.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("broadcast_whether_update_pan_type", told.getAction());
        // A default of -1 means a missing extra fails instead of passing as 0 or 1.
        assertEquals(1, told.getByteExtra("panType", (byte) -1));

        // with screen and cloud matching: the match page follows once the plug reports type 0
        page = open(h);
        page.findViewById(R.id.rel_type_has_screen_type).performClick();
        page.findViewById(R.id.btn_begin_match).performClick();
        AppDriver.idle(100);
        // Type 0 on the plug, reported back, is what triggers the match page.
        assertEquals(0, MyUtils.getDevByHandle(h, false).airPlug.current_pan_type);
        Intent match = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketMatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(h, match.getIntExtra("dev_handle", 0));
        assertTrue(match.getBooleanExtra("isCloudMatch", false));
    }

    @Test
    public void aDeletedDeviceShowsTheErrorAndCloses() throws Exception {
        AppDriver.startServices();
        int h = AppDriver.addDevice("100000016001", "123456").UserHandle;
        // the device is deleted from the list while its handle is still about
        UserManager.sharedUserManager().deleteUserByHandle(h, (byte) 0);
        AppDriver.idle(100);

        // No "panType" extra is given; the page closes on the bad handle alone.
        Intent intent = new Intent(AppDriver.app(), SwitchSocketTypeActivity.class);
        intent.putExtra("dev_handle", h);
        SwitchSocketTypeActivity page = AppDriver.launch(SwitchSocketTypeActivity.class, intent);
        assertEquals(AppDriver.app().getString(R.string.error_param), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
