/*
 * Checks that the switch button measures itself to a fixed 86 × 33 px, even when its layout params
 * ask for the full width and 300 px of height. It hosts the button in a plain activity and waits
 * for layout before reading the size.
 */
package com.ixnezo.utils.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galmevo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwithButtonTest {

    @Test
    public void itTakesItsOwnSizeWhateverItsPlaceOffers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SwithButton button = new SwithButton(host);
        host.setContentView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        // Layout runs on the looper; until it has run, getWidth returns 0.
        AppDriver.idle(100);
        assertEquals(86, button.getWidth());
        assertEquals(33, button.getHeight());
    }
}
