package com.galmevo.airplug;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test helper for the air plug's pages: reach them as the app does, find and click texts. */
public final class AirPlugPages {
    private AirPlugPages() {
    }

    /** Starts the app's services and adds a stand-in plug; returns its handle. */
    public static int addPlug(String sn, String password) throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice(sn, password);
        return u.UserHandle;
    }

    /** The plug as the app sees it now. */
    public static AirPlug plug(int handle) {
        return MyUtils.getDevByHandle(handle, false).airPlug;
    }

    /**
     * Opens the plug's tab page as the device list does and returns the intent its tab host
     * builds for the page of class c, as BaseSimpleTabActivity.initPages does (null when the
     * page is not one of its tabs). Robolectric does not start a TabActivity's inner pages.
     */
    public static Intent tabIntent(int handle, Class<?> c) {
        Intent it = new Intent(AppDriver.app(), WukongTabActivity.class);
        it.putExtra("handle", handle);
        WukongTabActivity tab = AppDriver.launch(WukongTabActivity.class, it);
        Class<?>[] pages = ReflectionHelpers.callInstanceMethod(tab, "getChildPages");
        for (Class<?> page : pages) {
            if (page == c)
                return new Intent(tab, c).putExtras((Bundle) ReflectionHelpers.getField(tab, "extra"));
        }
        return null;
    }

    /** The first visible view showing text under root, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Clicks the text under root, or its nearest clickable parent, as a finger would. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null)
            throw new AssertionError("no \"" + text + "\" shown");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                AppDriver.idle(0);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idle(0);
    }

    /** The row of a page's list that shows text, built by the list's own adapter. */
    public static View row(android.app.Activity page, int listId, String text) {
        android.widget.ListView list = (android.widget.ListView) page.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, text) != null)
                return v;
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** The dialog shown last. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }
}
