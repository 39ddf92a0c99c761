package com.galmevo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.R;

import org.robolectric.shadows.ShadowDialog;

/** Finds and taps what a user sees on a page or in its latest dialog. */
public final class Screens {
    private Screens() {
    }

    /** The shown view with text; a list is scrolled until it shows. Null when there is none. */
    public static TextView show(View root, String text) {
        TextView v = AppDriver.find(root, text);
        for (int i = 0; v == null && root instanceof ListView && i < ((ListView) root).getCount(); i++) {
            ((ListView) root).setSelection(i);
            AppDriver.idle(50);
            v = AppDriver.find(root, text);
        }
        return v;
    }

    /** Taps the shown text (or the row it sits in when the text itself takes no taps). */
    public static void tap(View root, String text) {
        View v = show(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        AppDriver.idle(0);
    }

    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The title bar's buttons right of the title, in order ("more" is the last). */
    public static View titleButton(Activity page, int index) {
        ViewGroup right = (ViewGroup) page.findViewById(R.id.LinearLayout_custom_title_right);
        return right.getChildAt(index < 0 ? right.getChildCount() + index : index);
    }
}
