package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartSocketMatchActivityTest {

    @Test
    public void matchingFailsLocallyWithARetryThenMatchesThroughTheCloud() throws Exception {
        AppDriver.startServices();
        // not matched yet; its air conditioner uses one code for on and off; its remote is silent
        UserInfo plug = AppDriver.addDevice("100000016002", "888888");
        int h = plug.UserHandle;
        assertEquals(7, CLib.ClSaAirCtrlPower(h, true));

        // the match page the control page opens for an unmatched plug
        Intent intent = new Intent(AppDriver.app(), SmartSocketEditInfoActivity.class);
        intent.putExtra("dev_handle", h);
        intent.putExtra("isFromControlerBar", true);
        SmartSocketEditInfoActivity entry = AppDriver.launch(SmartSocketEditInfoActivity.class, intent);

        // on the plug: it listens for the remote, hears nothing: 1257, the error and a retry
        entry.findViewById(R.id.btn_otherway_match).performClick();
        ActivityController<SmartSocketMatchActivity> localPage = Robolectric.buildActivity(
                SmartSocketMatchActivity.class, shadowOf(AppDriver.app()).getNextStartedActivity()).setup();
        SmartSocketMatchActivity local = localPage.get();
        assertEquals(View.VISIBLE, local.findViewById(R.id.rl_all_code_match).getVisibility());
        AppDriver.idle(1000);
        assertEquals("No remote signal received", ShadowToast.getTextOfLatestToast());
        View retry = local.findViewById(R.id.match_fail_try_again);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, local.findViewById(R.id.rl_smart_socket_match_fail).getVisibility());
        retry.performClick();
        AppDriver.idle(100);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, local.findViewById(R.id.rl_all_code_match).getVisibility());
        local.onBackPressed(); // the running match stops with the page
        localPage.pause().stop().destroy();

        // through the cloud: 1209, then matching on the plug (1210) with progress (1211), 1213
        entry.findViewById(R.id.btn_begin_match).performClick();
        SmartSocketMatchActivity cloud = (SmartSocketMatchActivity) AppDriver.follow();
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.rl_cloud_match).getVisibility());
        AppDriver.idle(2000);
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.rl_all_code_match).getVisibility());
        assertEquals("40%", ((TextView) cloud.findViewById(R.id.tv_match_percent)).getText().toString());
        AppDriver.idle(3000);
        // the matched code is the same for on and off: the user says the air conditioner is on
        WuKongKeysTest.choose("It is on");
        AirPlug ap = MyUtils.getDevByHandle(h, false).airPlug;
        assertTrue(ap.onoff);
        assertTrue(ap.current_code_id != 0);
        assertTrue(ap.ajust_info.is_same_onoff_code);
        WuKongKeysTest.choose("OK");
        assertTrue(cloud.isFinishing());
        assertTrue(entry.isFinishing());
        assertEquals(0, CLib.ClSaAirCtrlPower(h, false));
        AppDriver.idle(100);
        assertFalse(MyUtils.getDevByHandle(h, false).airPlug.onoff);
    }
}
