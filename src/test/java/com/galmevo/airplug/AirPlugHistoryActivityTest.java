/*
 * Checks that the plug's history page lists the air conditioner's changes grouped by day, newest
 * first. It also checks that records pushed out of the plug's 50-record store are still listed.
 * The helpers read the page's ExpandableListAdapter directly: records sums the children of all
 * groups, and child turns a flat newest-first index into a group and child position. The test
 * makes four changes, then fifty more, then one while the page is open, and checks the counts 4,
 * 54 and 55.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galmevo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlugHistoryActivityTest {
    private static ExpandableListAdapter list(AirPlugHistoryActivity page) {
        return ((ExpandableListView) page.findViewById(R.id.hr_list)).getExpandableListAdapter();
    }

    private static int records(AirPlugHistoryActivity page) {
        int n = 0;
        for (int g = 0; g < list(page).getGroupCount(); g++)
            n += list(page).getChildrenCount(g);
        return n;
    }

    /** The list row of the n-th record, newest first. */
    private static android.view.View child(AirPlugHistoryActivity page, int n) {
        int g = 0;
        // Whole groups are skipped while n lies past them. For example, with groups of 3 and 5
        // children, n = 4 leaves g = 1 and n = 1.
        while (n >= list(page).getChildrenCount(g))
            n -= list(page).getChildrenCount(g++);
        // A fresh ExpandableListView is passed as the parent so the adapter can build the row
        // outside the page's own list.
        return list(page).getChildView(g, n, false, null, new ExpandableListView(page));
    }

    @Test
    public void historyIsFetchedInSectionsKeptInTheDatabaseAndListed() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        Context c = AppDriver.app();
        // Code matching runs for 20 s of driven time before the air-conditioner calls, and the
        // first of those calls is expected to return 0.
        plug(h).StartCodeMatch(true, 120);
        AppDriver.idle(20000);
        int made = (int) (System.currentTimeMillis() / 1000); // the day the records are made on
        assertEquals(0, plug(h).SaAirCtrlPower(c, true));
        plug(h).SaAirCtrlMode(c, (byte) 4);
        plug(h).SaAirCtrlTemp(c, (byte) 28);
        plug(h).SaAirCtrlPower(c, false);
        AppDriver.idle(100);

        Intent tab = AirPlugPages.tabIntent(h, AirPlugHistoryActivity.class);
        AirPlugHistoryActivity page = AppDriver.launch(AirPlugHistoryActivity.class, tab);
        AppDriver.idle(1000);
        // one day, newest first: off, then 28 °C, heat and on
        assertEquals(1, list(page).getGroupCount());
        assertEquals(4, list(page).getChildrenCount(0));
        assertEquals(com.ixnezo.clib.Timer.getTime(made, "dd"),
                ((android.widget.TextView) page.findViewById(R.id.hr_headtv_day)).getText().toString());
        // Child 0 is the newest record, the power-off.
        assertNotNull(AirPlugPages.find(child(page, 0), page.getString(R.string.guard_title_off)));
        page.finish();

        // the plug keeps 50 records: these 50 changes push the first four out of it
        for (int i = 0; i < 50; i++)
            plug(h).SaAirCtrlTemp(c, (byte) (16 + i % 10));
        AppDriver.idle(100);
        page = AppDriver.launch(AirPlugHistoryActivity.class, tab);
        AppDriver.idle(1000);
        // The 4 first records plus the 50 temperature changes give 54 rows, even though the plug
        // itself keeps only 50.
        assertEquals(54, records(page));
        // the first records come from the database now
        assertNotNull(AirPlugPages.find(child(page, 51),
                page.getString(R.string.v3_board_power_on) + ", " + page.getString(R.string.airplug_alarm_hot) + ", 28°C"));

        // a change while the list is open is fetched as it happens
        plug(h).SaAirCtrlPower(c, true);
        AppDriver.idle(1000);
        // The new record reaches the open list within a second of driven time, which raises the
        // count to 55 without reopening the page.
        assertEquals(55, records(page));
    }
}
