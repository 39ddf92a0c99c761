package com.ixnezo.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * App-wide screen and network facts.
 */
public class SystemInfo {
    private static SystemInfo instance;

    /**
     * Network state as the network receiver reports it: -1 no network, 1 Wi-Fi, 2 to 4 mobile.
     * 0 until the first report.
     */
    public int netState = 0;
    public int widthPx;
    public int heightPx;
    public float density;
    /**
     * Height of the page content view measured by initWindowSizeInfo.
     */
    public int containerHeight;
    /**
     * Height of the window's visible area above and beside the content view (the title bar).
     */
    public int actionBarHeight;
    /**
     * Height of the tab bar of tab pages; set by the tab page that shows it.
     */
    public int tabBarHeight;

    private SystemInfo() {
        setScreenSize(Resources.getSystem().getDisplayMetrics());
    }

    public static SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    /**
     * Reads the screen size and the heights of contentView and of the window area around it.
     * Call after a layout pass, or the content height is still 0.
     */
    public void initWindowSizeInfo(View contentView) {
        setScreenSize(contentView.getResources().getDisplayMetrics());
        containerHeight = contentView.getHeight();
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        if (containerHeight > 0 && frame.height() > containerHeight) {
            actionBarHeight = frame.height() - containerHeight;
        }
    }

    private void setScreenSize(DisplayMetrics dm) {
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        density = dm.density;
    }
}
