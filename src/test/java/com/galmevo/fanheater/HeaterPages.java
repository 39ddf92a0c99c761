package com.galmevo.fanheater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.AirPlugListActivty;
import com.ixnezo.clib.BimarHeater;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/** Reaches the heater pages as a user does: device list, row, tab page; then taps and reads. */
final class HeaterPages {
    private HeaterPages() {
    }

    /** Adds the device, opens the device list and taps its row: the heater's tab page opens. */
    static BimarTabActivity openFromList(String sn, String pwd, String rowName) throws Exception {
        AppDriver.startServices();
        AppDriver.addDevice(sn, pwd);
        Activity list = AppDriver.launch(AirPlugListActivty.class, new Intent());
        if (!tap(list.getWindow().getDecorView(), rowName))
            throw new AssertionError("no row " + rowName);
        return (BimarTabActivity) AppDriver.follow();
    }

    /** The intent the tab host gives the tab page with this tag (Robolectric starts none). */
    static Intent tabIntent(BimarTabActivity tab, String tag) {
        ShadowTabHost host = shadowOf((TabHost) tab.findViewById(android.R.id.tabhost));
        TabHost.TabSpec spec = host.getSpecByTag(tag);
        return spec == null ? null : shadowOf(spec).getContentAsIntent();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        AppDriver.idle(0);
        return ctl;
    }

    static Intent page(Class<?> c, int handle, int extType) {
        Intent it = new Intent(AppDriver.app(), c);
        it.putExtra("handle", handle);
        it.putExtra("ext_type", extType);
        return it;
    }

    /** The heater as the app sees it now. */
    static BimarHeater heater(int handle) {
        return (BimarHeater) dev(handle).com_udp_info.device_info;
    }

    static DevInfo dev(int handle) {
        return UserManager.sharedUserManager().findUserByHandle(handle).getMasterDeviceInfo();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle(50);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text drawn inside the timer ring of the Bimar control page. */
    static String ring(Activity a) {
        return ReflectionHelpers.getField(a.findViewById(com.galmevo.bimar_heater.R.id.bt_timer_remain), "text");
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    static boolean tap(View v, String text) {
        if (!v.isShown())
            return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    p.performClick();
                    AppDriver.idle(50);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Taps an entry of the dialog in front. */
    static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !tap(d.getWindow().getDecorView(), text))
            throw new AssertionError("no dialog entry " + text);
    }

    /** The views of a class under v, in layout order. */
    static <T extends View> java.util.List<T> find(View v, Class<T> c, java.util.List<T> out) {
        if (c.isInstance(v))
            out.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }
}
