package com.ixnezo.utils.screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversions and screen facts. Conversions round to the nearest pixel / unit.
 */
public class ScreenUtil {
    /** Font scale of the screen read by initTextSizeTable, for getTextSp. */
    private static float textScaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Reads the font scale of context's screen for later getTextSp calls.
     */
    public static void initTextSizeTable(Context context) {
        textScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * A text size in px as sp, with the font scale read by initTextSizeTable.
     */
    public static float getTextSp(int px) {
        return px / textScaledDensity;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the system status bar, or 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
