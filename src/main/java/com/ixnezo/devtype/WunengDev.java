/*
 * Describes a device type whose live state is held in DevInfo.eplug. It supplies list resources,
 * an on/off status line coloured by connection and error state, navigation to the control and
 * module-info screens, and power switching through CLib. Energy data is exposed only when the plug
 * reports support for it.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.EPlug;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class WunengDev extends WuDev {

    public WunengDev(int[] devTypes, ArrayList<String> prdIds) {
        super(devTypes, prdIds);
    }

    /**
     * Unlike the public constructor, this one accepts server type tables and is protected, so only
     * subclasses or package code can use it.
     */
    protected WunengDev(int[] devTypes, int[][] serverTypes,
                        ArrayList<String> prdIds) {
        super(devTypes, serverTypes, prdIds);
    }

    @Override
    public int getGroupTitleRid() {
        return R.string.slave_101;
    }

    @Override
    public int getDevIconRid() {
        return R.drawable.dev_eplug;
    }

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public int getCategory() {
        // Category 2 sets it apart from WukongDev's 1.
        return 2;
    }

    @Override
    public int getCategoryColor(Context ctx) {
        return ctx.getResources().getColor(R.color.dev_category_wuneng);
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, EPlugContralActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public boolean checkData(DevInfo dev) {
        if(dev.eplug != null) {
            return true;
        }
        return false;
    }


    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        // Base text wins; otherwise the plain description gets one span in the chosen colour over
        // its full length.
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if(buffer == null) {
            int end;
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(getDevDescText(ctx, dev));
            end = sBuffer.length();

            buffer = new SpannableStringBuilder(sBuffer);

            buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return buffer;
    }

    /**
     * Follows the same rules as WukongDev, keyed on eplug.on_off. It is warn unless netState is
     * not -1 and last_err is 0 or above 14. Then it is green only when logged in, online and
     * switched on, and gray otherwise.
     */
    @Override
    public int getDevDescColor(Context ctx, DevInfo dev) {
        int gray = ctx.getResources().getColor(R.color.read_gray);
        int warn = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
        int on = ctx.getResources().getColor(R.color.green);
        int foreColor = warn;
        if(SystemInfo.getInstance().netState != -1) {
            if(dev.last_err == 0 || dev.last_err > 14) {
                if(dev.is_login && dev.is_online && dev.eplug != null && dev.eplug.on_off) {
                    foreColor = on;
                } else {
                    foreColor = gray;
                }
            }
        }

        return foreColor;
    }

    @Override
    public String getDevDescText(Context ctx, DevInfo dev) {
        String s;
        // Offline devices, and devices without eplug, take the base text. An online plug shows
        // only its on/off state, with no temperature or mode.
        if (!dev.is_online || dev.eplug == null) {
            s = super.getDevDescText(ctx, dev);
        }else {
            EPlug eplug = dev.eplug;
            if (eplug.on_off) {
                s = ctx.getString(R.string.state_on);
            } else {
                s = ctx.getString(R.string.state_off);
            }
        }
        return s;
    }

    public int getSwitchImage(boolean onOff)
    {
        // Picks the power button drawable that matches the given state.
        return onOff ? R.drawable.eplug_btn_power_on : R.drawable.eplug_btn_power_off;
    }

    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo) {
        if(devInfo.eplug != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getSubDevInfo(DevInfo devInfo) {
        // Unlike WukongDev, there is no validity check here, though the result is the same: null
        // when eplug is absent.
        return devInfo.eplug;
    }

    @Override
    public ElecApi getElecApi(DevInfo devInfo) {
        // Energy data is returned only when eplug and elec_info exist and is_support_elec_info is
        // set. Otherwise null, so callers can hide energy features.
        if(devInfo.eplug != null
                && devInfo.eplug.elec_info != null && devInfo.eplug.elec_info.is_support_elec_info) {
            return devInfo.eplug.elec_info;
        }
        return null;
    }

    @Override
    public TimerApi getTimerApi(DevInfo devInfo) {
        // Returns eplug as the timer interface, or null when it is absent.
        return devInfo.eplug;
    }

    @Override
    public int getDevListTabColorRid() {
        return R.color.tab_color_wuneng;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff) {
        // Power goes through ClEbCtrlWork, and a return of 0 counts as success.
        return CLib.ClEbCtrlWork(dev.handle, onoff) == 0;
    }

    // 0: on, 1: off, 2: unknown
    @Override
    public int getPowerStat(DevInfo dev) {
        // For example, eplug present with on_off true gives 0, false gives 1, and a missing eplug
        // gives 2.
        return (dev.eplug == null) ? 2
                : ((dev.eplug.on_off) ? 0 : 1);
    }

}
