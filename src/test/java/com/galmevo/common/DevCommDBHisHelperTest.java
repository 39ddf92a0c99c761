/*
 * Round-trips air plug history records through DevCommDBHisHelper for one serial number and checks
 * ordering, filtering, pruning and deletion. Records are built by item with fixed type, mode and
 * temperature, so every stored field can be checked after take. Term checking is on, which keeps
 * records by a 90-day term on each save. A second device's record shows that save, take and delete
 * are keyed by serial number.
 */
package com.galmevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlugHistoryItem;
import com.ixnezo.clib.CommDevHisItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevCommDBHisHelperTest {
    private static final long SN = 100000016001L;
    /**
     * Current time in seconds, as the record timestamps use; DAY is one day in the same unit.
     */
    private static final int NOW = (int) (System.currentTimeMillis() / 1000);
    private static final int DAY = 24 * 3600;

    /**
     * Builds a record for sn with fixed content; only the serial, index, time and validity vary.
     */
    private static AirPlugHistoryItem item(long sn, int index, int timestamp, boolean valid) {
        AirPlugHistoryItem it = new AirPlugHistoryItem();
        it.sn = sn;
        it.index = index;
        it.timestamp = timestamp;
        it.valid = valid;
        it.type = 18;
        it.onoff = true;
        it.mode = 4;
        it.temp = 28;
        return it;
    }

    private static ArrayList<CommDevHisItem> items(CommDevHisItem... its) {
        // Returns a mutable ArrayList, the type that save takes.
        return new ArrayList<CommDevHisItem>(Arrays.asList(its));
    }

    private static List<Integer> indexes(List<AirPlugHistoryItem> rows) {
        List<Integer> out = new ArrayList<Integer>();
        for (AirPlugHistoryItem r : rows)
            out.add(r.index);
        return out;
    }

    @Test
    public void recordsRoundTripNewestFirstAndOldOnesArePruned() {
        DevCommDBHisHelper db = new DevCommDBHisHelper(AppDriver.app());
        db.setSaveCheckByTerm(true); // as the history page keeps them: 90 days
        // Index 1 is 100 days old, 2 is 95 days, 3 and 4 are new but 4 is invalid, and one new
        // record belongs to the next serial.
        assertTrue(db.save(AirPlugHistoryItem.class, items(item(SN, 1, NOW - 100 * DAY, true),
                item(SN, 2, NOW - 95 * DAY, true), item(SN, 3, NOW, true), item(SN, 4, NOW, false),
                item(SN + 1, 1, NOW, true)), SN));

        List<AirPlugHistoryItem> rows = db.take(AirPlugHistoryItem.class, SN);
        // take returns one serial's records newest first: 3, 2, 1. Invalid 4 and the other
        // serial's record are left out.
        assertEquals(Arrays.asList(3, 2, 1), indexes(rows)); // an invalid record is not kept
        AirPlugHistoryItem r = rows.get(0);
        assertEquals(SN, r.sn);
        assertEquals(NOW, r.timestamp);
        assertTrue(r.onoff && r.valid);
        assertEquals(18, r.type);
        assertEquals(4, r.mode);
        assertEquals(28, r.temp);
        // The last index is the highest stored valid index, and invalid 4 is not found.
        assertEquals(3, db.getLastIndex(AirPlugHistoryItem.class, SN));
        assertFalse(db.isHaveIndex(AirPlugHistoryItem.class, SN, 4));

        // the next save keeps a stored record once and drops what lies past the newest record
        // older than the term
        db.save(AirPlugHistoryItem.class, items(item(SN, 3, NOW, true), item(SN, 5, NOW, true)), SN);
        assertEquals(Arrays.asList(5, 3, 2), indexes(db.<AirPlugHistoryItem>take(AirPlugHistoryItem.class, SN)));
        assertEquals(Arrays.asList(1), indexes(db.<AirPlugHistoryItem>take(AirPlugHistoryItem.class, SN + 1)));
        db.deleteDevHis(AirPlugHistoryItem.class, SN);
        // After deletion the serial has no records, and getLastIndex reports 0.
        assertEquals(0, db.getLastIndex(AirPlugHistoryItem.class, SN));
    }
}
