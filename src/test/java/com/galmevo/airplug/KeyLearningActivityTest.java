/*
 * Tests the page that learns an infrared key for a plug from a real remote. A start button opens a
 * second step, and stopping learns nothing. Success stores a code, shows a toast and closes the
 * page. A busy library, an unknown key and a remote that never sends each end the learning their
 * own way. open always passes the STB remote id with the given key id and fixed flag, and ac reads
 * the device's AirPlug from the library so a key's has_code can be checked.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyLearningActivityTest {

    /**
     * The page titles itself from the key id, as the tests check: Power for POWER, Guide for
     * GUIDE.
     */
    private static final byte STB = 2;
    private static final byte POWER = 22;
    private static final byte GUIDE = 101; // the key the user added to the set-top box remote

    /**
     * fix_key tells the page whether key_id is a fixed key such as POWER or one the user added
     * such as GUIDE.
     */
    private static KeyLearningActivity open(UserInfo u, byte key, boolean fixed) {
        Intent it = new Intent(AppDriver.app(), KeyLearningActivity.class);
        it.putExtra("handle", u.UserHandle);
        it.putExtra("rc_id", STB);
        it.putExtra("key_id", key);
        it.putExtra("fix_key", fixed);
        return AppDriver.launch(KeyLearningActivity.class, it);
    }

    private static AirPlug ac(UserInfo u) {
        return CLib.DevLookup(u.UserHandle).airPlug;
    }

    @Test
    public void aKeyIsLearnedFromTheRemoteInTwoSteps() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000016001", "123456");
        KeyLearningActivity page = open(u, POWER, true);
        assertEquals("Power", page.getTitle().toString());
        Button step = (Button) page.findViewById(R.id.step_btn);
        // Step two stays hidden until learning starts.
        assertEquals(View.GONE, page.findViewById(R.id.rl_step2).getVisibility());

        step.performClick(); // start, then stop before the remote is pressed
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_step2).getVisibility());
        assertEquals(page.getString(R.string.keylearn_action_stop), step.getText().toString());
        // Stopping before any code arrives puts the start label back; the 5 s idle then shows that
        // no code is stored later.
        step.performClick();
        assertEquals(page.getString(R.string.keylearn_action_start), step.getText().toString());
        AppDriver.idle(5000);
        assertFalse(ac(u).findFixKey(STB, POWER).has_code);

        // Starting again and idling 3.1 s lets the code arrive: the key gets a code, the success
        // toast shows and the page closes.
        step.performClick();
        AppDriver.idle(3100); // the remote's key is pressed
        assertTrue(ac(u).findFixKey(STB, POWER).has_code);
        assertEquals(page.getString(R.string.airplug_learn_key_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void busyUnknownAndSilentRemotesEndTheLearning() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000016001", "123456");
        // With that session running, this page's start gets the busy toast and step two stays
        // hidden.
        CLib.ClRcStartLearn(u.UserHandle, (byte) 1, POWER); // another page learns a TV key already
        AppDriver.idle(100);
        KeyLearningActivity page = open(u, GUIDE, false);
        assertEquals("Guide", page.getTitle().toString());
        Button step = (Button) page.findViewById(R.id.step_btn);
        step.performClick();
        AppDriver.idle(100);
        assertEquals(page.getString(R.string.airplug_learn_key_busy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.rl_step2).getVisibility());
        // Even after the other session ends, this page stays open.
        AppDriver.idle(3100);
        assertFalse(page.isFinishing()); // that other key was learned, not this one

        // Key id 99 as a fixed key is unknown to the device, so starting fails with a toast and
        // the page stays open.
        KeyLearningActivity unknown = open(u, (byte) 99, true);
        unknown.findViewById(R.id.step_btn).performClick();
        AppDriver.idle(100);
        assertEquals(page.getString(R.string.airplug_learn_key_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        UserInfo silent = AppDriver.addDevice("100000016002", "888888"); // its room has no remote that sends
        KeyLearningActivity waiting = open(silent, POWER, true);
        waiting.findViewById(R.id.step_btn).performClick();
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_step2).getVisibility());
        // After 20 s with nothing sent, the timeout toast shows, the page closes, and the key
        // still has no code.
        AppDriver.idle(20000);
        assertEquals(page.getString(R.string.airplug_learn_key_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(waiting.isFinishing());
        assertFalse(ac(silent).findFixKey(STB, POWER).has_code);
    }
}
