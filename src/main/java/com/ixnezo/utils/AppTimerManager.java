package com.ixnezo.utils;

/**
 * Time checks shared by the control pages: the time of the last control command and the time of
 * the last click.
 */
public class AppTimerManager {
    private static long lastRefreshTime = 0;
    private static long lastClickTime = 0;

    /**
     * Records now as the time of the last control command.
     */
    public static void refreshInTimeSpace() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * True while less than space ms have passed since refreshInTimeSpace.
     */
    public static boolean inTimeSpace(int space) {
        long d = System.currentTimeMillis() - lastRefreshTime;
        return d >= 0 && d < space;
    }

    /**
     * True when the previous click was less than space ms ago. Every call counts as a click.
     */
    public static boolean clickInTime(int space) {
        long now = System.currentTimeMillis();
        long d = now - lastClickTime;
        lastClickTime = now;
        return d >= 0 && d < space;
    }
}
