package com.ixnezo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes from the 1080 x 1920 px design to this screen.
 */
public class ViewSizeUtils {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static ViewSizeUtils instance;

    public static ViewSizeUtils getInstance() {
        if (instance == null) {
            instance = new ViewSizeUtils();
        }
        return instance;
    }

    /** A width of the design, in this screen's pixels. */
    public int getDesiredWidth(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    /** A height of the design, in this screen's pixels. */
    public int getDesiredHeight(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(designPx * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
    }
}
