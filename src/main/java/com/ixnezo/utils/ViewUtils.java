package com.ixnezo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /**
     * A circle filled with fillColor and ringed with strokeColor, strokeWidthDp dp wide.
     */
    public static Drawable buildShapeStrokeCircleDrawable(int strokeColor, int fillColor, int strokeWidthDp) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(fillColor);
        d.setStroke(Math.round(strokeWidthDp * Resources.getSystem().getDisplayMetrics().density), strokeColor);
        return d;
    }

    /**
     * Closes the soft keyboard opened for view (the focused view); does nothing without one.
     */
    public static void tryHideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * After delayMs, focuses view and opens the soft keyboard for it.
     */
    public static void tryShowSoftInput(final View view, int delayMs) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMs);
    }
}
