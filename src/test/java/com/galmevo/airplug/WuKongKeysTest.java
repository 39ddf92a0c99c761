/*
 * Exercises the remote-key grid of the WuKong page: learning a key from the remote, saving the
 * current state as a key, renaming, deleting, and the learning failures. Each flow picks an item
 * from the latest choice sheet with choose, follows the started activity with AppDriver.follow,
 * and fills the naming page with nameAndNext. Results are read back from the plug's keys array and
 * from fresh grid cells. Grid positions follow from the asserts: the first key sits in cell 3,
 * later keys start at cell 6 after the fixed cells 4 and 5, and "+" follows the last key. With
 * MAX_KEY_NUM keys, "+" is therefore at 6 + MAX_KEY_NUM - 1.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugKeyStat;
import com.ixnezo.clib.AirPlugNoScreenKeyInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.view.ClearableLinedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WuKongKeysTest {

    /** Clicks the strip of the latest choice sheet that reads text. */
    static void choose(String text) {
        // Searches only the most recent dialog, so it must be called right after the tap that
        // opened the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View strip = find(sheet.getWindow().getDecorView(), text);
        assertTrue(text, strip != null);
        strip.performClick();
        // The 100 ms idle lets handlers posted by the click run before the caller checks toasts or
        // started activities.
        AppDriver.idle(100);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    static String cellText(WuKongActivity page, int cell) {
        // Builds the cell with no convert view or parent, so each call gets a new view bound to
        // the adapter's current data.
        View v = page.mMyGridViewAdapter.getView(cell, null, null);
        View c = ((ViewGroup) v).getChildAt(0);
        // A key cell's first child is a TextView with its name; the "+" cell's is not, which gives
        // null.
        return c instanceof TextView ? ((TextView) c).getText().toString() : null;
    }

    /** The naming page: types the name and taps next. */
    static void nameAndNext(Activity learn, String name) {
        // The name field is a ClearableLinedEditText that wraps the real EditText.
        EditText input = ((ClearableLinedEditText) learn.findViewById(R.id.wukong_learn_edit_name)).getEditText();
        input.setText(name);
        learn.findViewById(R.id.wukong_learn_next_step).performClick();
        AppDriver.idle(100);
    }

    @Test
    public void learnSendRenameSnapshotAndDeleteKeys() throws Exception {
        WuKongActivity page = WuKongActivityTest.openControl("100000016001", "123456");
        assertEquals(null, cellText(page, 3)); // the "+" cell

        // "+" -> learn: name the key, the plug waits for the remote (1265), learns it (1268)
        WuKongActivityTest.tap(page, 3);
        choose("Learn a remote key");
        final WuKongLearnActivity learn = (WuKongLearnActivity) AppDriver.follow();
        nameAndNext(learn, "Night");
        WuKongLearnWaitActivity wait = (WuKongLearnWaitActivity) AppDriver.follow();
        assertFalse(wait.isFinishing());
        // Three seconds of looper time let the plug report the learned code, which closes both the
        // wait page and the naming page.
        AppDriver.idle(3000);
        assertEquals("Key \"Night\" learned", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isFinishing() && learn.isFinishing());
        WuKongActivityTest.backToControl();
        assertEquals("Night", cellText(page, 3));
        // The first key added lands at index 0 of the plug's keys.
        AirPlugNoScreenKeyInfo night = WuKongActivityTest.plugOf(page).keys[0];
        assertTrue(night.is_learn_code);

        // the learned key sends its code: the air conditioner goes back to the learned state (off)
        WuKongActivityTest.tap(page, 1);
        assertTrue(WuKongActivityTest.plugOf(page).onoff);
        WuKongActivityTest.tap(page, 3);
        assertFalse(WuKongActivityTest.plugOf(page).onoff);

        // "+" -> snapshot of the current state (cool)
        WuKongActivityTest.tap(page, 1);
        WuKongActivityTest.tap(page, 4);
        AppDriver.idle(10000);
        // With one key in cell 3, "+" is at cell 6, past the fixed cells 4 and 5.
        WuKongActivityTest.tap(page, 6);
        choose("Save current state as a key");
        WuKongLearnActivity snap = (WuKongLearnActivity) AppDriver.follow();
        nameAndNext(snap, "Cool");
        assertEquals("Key \"Cool\" added", ShadowToast.getTextOfLatestToast());
        assertTrue(snap.isFinishing());
        WuKongActivityTest.backToControl();
        // After the snapshot "Cool" takes cell 6, so the tap on 6 below sends the saved cool
        // state.
        WuKongActivityTest.tap(page, 4); // cool -> dehumidify
        WuKongActivityTest.tap(page, 6); // the snapshot sends cool
        // Mode value 1 is what the plug reports after the cool snapshot is sent.
        assertEquals(1, WuKongActivityTest.plugOf(page).mode);

        // long press: rename, then delete
        AppDriver.idle(10000);
        // Cell 3 still holds the learned key, now renamed from Night to Sleep.
        page.mMyGridViewAdapter.getView(3, null, null).performLongClick();
        choose("Rename key");
        WuKongLearnActivity rename = (WuKongLearnActivity) AppDriver.follow();
        nameAndNext(rename, "Sleep");
        assertEquals("Key changed", ShadowToast.getTextOfLatestToast());
        WuKongActivityTest.backToControl();
        page.mMyGridViewAdapter.getView(6, null, null).performLongClick();
        choose("Delete");
        AppDriver.idle(10000);
        AirPlugNoScreenKeyInfo[] keys = WuKongActivityTest.plugOf(page).keys;
        // Deleting the snapshot in cell 6 leaves only the renamed key, still in cell 3.
        assertEquals(1, keys.length);
        assertEquals("Sleep", keys[0].name);
        assertEquals("Sleep", cellText(page, 3));
    }

    @Test
    public void learningTimeoutBusyBackAndTheKeyLimit() throws Exception {
        // this plug's remote sends nothing the plug can learn
        WuKongActivity page = WuKongActivityTest.openControl("100000016002", "888888");
        WuKongActivityTest.tap(page, 3);
        choose("Learn a remote key");
        WuKongLearnActivity learn = (WuKongLearnActivity) AppDriver.follow();
        nameAndNext(learn, "Fan");
        WuKongLearnWaitActivity wait = (WuKongLearnWaitActivity) AppDriver.follow();
        // With nothing to learn, the wait page gives up within 20 s; the naming page stays open so
        // next can start again.
        AppDriver.idle(20000); // 1267
        assertEquals("Failed to create key \"Fan\"", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isFinishing());
        assertFalse(learn.isFinishing());
        // Even a failed learn leaves a key entry, and its key_id is reused by the next attempt.
        byte fan = WuKongActivityTest.plugOf(page).keys[0].key_id;

        // next again learns the same key; back on the wait page stops the learning
        learn.findViewById(R.id.wukong_learn_next_step).performClick();
        wait = (WuKongLearnWaitActivity) AppDriver.follow();
        // The wait page receives the key id through the "key_id" extra; 0 is only the default for
        // a missing extra.
        assertEquals(fan, wait.getIntent().getByteExtra("key_id", (byte) 0));
        wait.onBackPressed();
        // After back, 25 s of looper time must bring no new toast, since the learning was stopped
        // and no timeout reports.
        int toasts = ShadowToast.shownToastCount();
        AppDriver.idle(25000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // another phone learns a key of this plug: busy (1266)
        CLib.ClAcStartLearnKey(page.handle, fan);
        learn.findViewById(R.id.wukong_learn_next_step).performClick();
        wait = (WuKongLearnWaitActivity) AppDriver.follow();
        AppDriver.idle(100);
        assertEquals("Failed to create key \"Fan\"", ShadowToast.getTextOfLatestToast());
        assertTrue(wait.isFinishing());
        // The busy failure creates no second key entry.
        assertEquals(1, WuKongActivityTest.plugOf(page).keys.length);

        // a plug holding the most keys takes no more
        learn.finish();
        // Adds MAX_KEY_NUM - 1 keys to the existing Fan so the plug holds MAX_KEY_NUM keys.
        for (int i = 1; i < AirPlug.MAX_KEY_NUM; i++)
            CLib.ClAcSetKeyInfoV2(page.handle, (byte) 0, "Key " + i, (byte) 16, new AirPlugKeyStat());
        WuKongActivityTest.backToControl();
        // Clears earlier starts so that the null below shows the learn choice started nothing.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        WuKongActivityTest.tap(page, 6 + AirPlug.MAX_KEY_NUM - 1);
        choose("Learn a remote key");
        assertEquals("No more keys can be added", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
