/*
 * Opens the WuKong plug's tab page as the device list does and checks its tabs and title menu. Tab
 * contents are read from the TabHost shadow as intents. The title's more button exists only while
 * the Control tab is current. After a type change on SwitchSocketTypeActivity, the already open
 * page rebuilds its tabs and swaps the control tab's activity while keeping the current tab.
 */
package com.galmevo.airplug.wukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.galmevo.AppDriver;
import com.galmevo.airplug.AirPlugCurveNewActivity;
import com.galmevo.airplug.AirPlugHistoryActivity;
import com.galmevo.airplug.AirPlugPanelActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SwitchSocketTypeActivity;
import com.galmevo.airplug.WuKongActivity;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WukongTabActivityTest {

    /** The plug's page as the device list opens it (WukongDev.gotoControlPage with its handle). */
    private static WukongTabActivity open(int handle) {
        // The page reads the plug's handle from the "handle" extra.
        Intent intent = new Intent(AppDriver.app(), WukongTabActivity.class);
        intent.putExtra("handle", handle);
        return AppDriver.launch(WukongTabActivity.class, intent);
    }

    @Test
    public void tabsFollowThePlugAndTheMoreMenuOpensTheCurve() throws Exception {
        AppDriver.startServices();
        UserInfo plug = AppDriver.addDevice("100000016001", "123456");
        WukongTabActivity page = open(plug.UserHandle);
        assertFalse(page.isFinishing());

        // Control, settings and history (the plug keeps a history, but no electricity count).
        TabHost tabs = (TabHost) page.findViewById(android.R.id.tabhost);
        Intent control = shadowOf(shadowOf(tabs).getSpecByTag("Control")).getContentAsIntent();
        // Control is the first tab shown.
        assertEquals("Control", tabs.getCurrentTabTag());
        assertEquals(WuKongActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(plug.UserHandle, control.getIntExtra("handle", 0));
        // The control page is told not to draw its own title, since the tab page has one.
        assertFalse(control.getBooleanExtra("ShowTitle", true));
        assertEquals(AirPlugSmartSettingsActivity.class.getName(),
                shadowOf(shadowOf(tabs).getSpecByTag("Settings")).getContentAsIntent().getComponent().getClassName());
        assertEquals(AirPlugHistoryActivity.class.getName(),
                shadowOf(shadowOf(tabs).getSpecByTag("History")).getContentAsIntent().getComponent().getClassName());
        // No Electricity tab is built for this plug.
        assertNull(shadowOf(tabs).getSpecByTag("Electricity"));

        // The title's more button opens the pop menu; its 24-hour curve item opens the curve.
        ViewGroup titleRight = (ViewGroup) page.findViewById(R.id.LinearLayout_custom_title_right);
        // Exactly one button, the more button, sits on the title's right while Control is current.
        assertEquals(1, titleRight.getChildCount());
        titleRight.getChildAt(0).performClick();
        PopupWindow menu = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView rows = (ListView) menu.getContentView();
        // The pop menu has a single row, the 24-hour curve.
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the row both dismisses the menu and starts the curve page for the same handle.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertFalse(menu.isShowing());
        Intent curve = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AirPlugCurveNewActivity.class.getName(), curve.getComponent().getClassName());
        assertEquals(plug.UserHandle, curve.getIntExtra("handle", 0));

        // Only the control tab has the menu.
        tabs.setCurrentTabByTag("Settings");
        // Leaving the Control tab empties the title's right area.
        assertEquals(0, titleRight.getChildCount());
    }

    /** The class of the control tab's page (Robolectric's TabHost keeps the specs of each build). */
    private static String controlPage(WukongTabActivity page) {
        // Reads the shadow's private tabSpecs list by reflection; each rebuild appends specs, so
        // the loop keeps the last Control spec, which is the current build's.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf((TabHost) page.findViewById(android.R.id.tabhost)), "tabSpecs");
        String control = null;
        for (TabHost.TabSpec spec : specs)
            if ("Control".equals(spec.getTag()))
                control = shadowOf(spec).getContentAsIntent().getComponent().getClassName();
        return control;
    }

    /** Settings' "change air conditioner type" page, with the plug's type as the row passes it. */
    private static void changeType(int handle, int type, int button) {
        Intent intent = new Intent(AppDriver.app(), SwitchSocketTypeActivity.class);
        intent.putExtra("dev_handle", handle);
        intent.putExtra("panType", MyUtils.getDevByHandle(handle, false).airPlug.current_pan_type);
        SwitchSocketTypeActivity typePage = AppDriver.launch(SwitchSocketTypeActivity.class, intent);
        typePage.findViewById(type).performClick();
        typePage.findViewById(button).performClick();
        AppDriver.idle(100);
        assertTrue(typePage.isFinishing());
    }

    @Test
    public void aTypeChangeGivesTheOpenPageTheTypesControlTab() throws Exception {
        AppDriver.startServices();
        UserInfo plug = AppDriver.addDevice("100000016001", "123456");
        WukongTabActivity page = open(plug.UserHandle);
        ((TabHost) page.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Settings");

        // The no-screen type puts AirPlugPanelActivity in the Control tab.
        changeType(plug.UserHandle, R.id.rel_type_no_screen_type, R.id.btn_begin_match);
        assertEquals(AirPlugPanelActivity.class.getName(), controlPage(page));
        assertEquals("Settings", ((TabHost) page.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        // Switching back to the has-screen type restores WuKongActivity, using that screen's own
        // confirm button.
        changeType(plug.UserHandle, R.id.rel_type_has_screen_type, R.id.btn_pass_and_next_match);
        assertEquals(WuKongActivity.class.getName(), controlPage(page));
    }
}
