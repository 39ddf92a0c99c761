/*
 * Describes one device type whose live state is held in DevInfo.airPlug. It gives the device list
 * its title, icon, category, colours and a coloured status line, opens the control, history and
 * post-setup screens, and switches power through CLib. It also turns alarm records into readable
 * text. Most methods read airPlug directly, so checkData or isSubDevInfoValid returning true is
 * the precondition for the methods that dereference it.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugAlarmInfo;
import com.ixnezo.clib.AirPlugHistoryItem;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.wukong.WukongTabActivity;

import java.util.ArrayList;

public class WukongDev extends WuDev {

    public WukongDev(int[] devTypes, ArrayList<String> prdIds) {
        super(devTypes, prdIds);
    }

    public WukongDev(int[] devTypes, int[][] serverTypes,
                        ArrayList<String> prdIds) {
        super(devTypes, serverTypes, prdIds);
    }

    @Override
    public int getGroupTitleRid() {
        return R.string.slave_808;
    }

    @Override
    public int getDevIconRid() { return R.drawable.air_plug_list_icon;}

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    /**
     * Category 1 separates this type from WunengDev, which reports 2.
     */
    @Override
    public int getCategory() {
        return 1;
    }

    @Override
    public int getCategoryColor(Context ctx) {
        return ctx.getResources().getColor(R.color.main_blue);
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, WukongTabActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, SmartSocketEditInfoActivity.class);
        curActivity.startActivity(intent);
    }

    /**
     * Same non-null test as isSubDevInfoValid: data counts as present only once the airPlug
     * sub-record exists.
     */
    @Override
    public boolean checkData(DevInfo dev) {
        if(dev.airPlug != null) {
            return true;
        }
        return false;
    }


    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        // The base class gets first say; this class builds its own text only when the base returns
        // null.
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if(buffer == null) {
            int end;
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(getDevDescText(ctx, dev));
            end = sBuffer.length();

            buffer = new SpannableStringBuilder(sBuffer);

            // One colour span covers the whole text, from 0 to its length, so the line is drawn in
            // a single colour.
            buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return buffer;
    }

        /**
         * The colour starts as warn and stays warn when netState is -1 or last_err is 1 to 14.
         * Otherwise it is green only if the device is logged in, online, has airPlug and is on,
         * and gray in every other case. For example, last_err 3 gives warn, while last_err 20 on
         * an online, logged-in, switched-on device gives green.
         */
        @Override
        public int getDevDescColor(Context ctx, DevInfo dev) {
            int gray = ctx.getResources().getColor(R.color.read_gray);
            int warn = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
            int on = ctx.getResources().getColor(R.color.green);
            int foreColor = warn;
            if(SystemInfo.getInstance().netState != -1) {
                if(dev.last_err == 0 || dev.last_err > 14) {
                    if(dev.is_login && dev.is_online && dev.airPlug != null && dev.airPlug.onoff) {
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
        // The outer test catches three cases: offline, no airPlug, or current_pan_type not 0. Only
        // an online device with airPlug and pan type 0 reaches the mode-based text in the else
        // branch.
        if(!dev.is_online || dev.airPlug == null ||	dev.airPlug.current_pan_type != 0){
            // This is the online, airPlug-present, non-zero pan type case. It shows only on/off
            // plus room temperature and skips mode and set temperature. Offline or missing-airPlug
            // devices fall back to the base text.
            if(dev.is_online && dev.airPlug != null && dev.airPlug.current_pan_type != 0){
                String tmpformat = ctx.getString(R.string.v3_list_indoor_temp);
                // The unit string is appended to the format itself, so the formatted room
                // temperature is followed by its unit.
                tmpformat += MyUtils.getTempUintString(ctx);
                String roomtemp = String.format(tmpformat,
                        new Object[] { MyUtils.getDisplayTemp(ctx, dev.airPlug.room_temp) });
                if (dev.airPlug.onoff) {
                    s = ctx.getString(R.string.plug_power_on);
                    s += roomtemp;
                } else {
                    s = ctx.getString(R.string.v3_board_power_down);
                    s += roomtemp;
                }
            }else {
                s = super.getDevDescText(ctx, dev);
            }

        }else{
            String desp;
            AirPlug airPlug;
            airPlug = dev.airPlug;
            String tmpformat;
            // When the device is off, mode is ignored and only the power-down text is used before
            // the room temperature.
            if (!airPlug.onoff)
                desp = ctx.getString(R.string.v3_board_power_down);
            else
            switch (airPlug.mode) {
                case 1:
                    StringBuffer sb = new StringBuffer(ctx.getResources().getString(R.string.eq_air_btn_cold));
                    sb.append(" " + MyUtils.getDisplayTemp(ctx, airPlug.temp) + MyUtils.getTempUintString(ctx));
                    desp = sb.toString();
                    break;
                case 4:
                    sb = new StringBuffer(ctx.getResources().getString(R.string.eq_air_btn_hot));
                    sb.append(" " + MyUtils.getDisplayTemp(ctx, airPlug.temp) + MyUtils.getTempUintString(ctx));
                    desp = sb.toString();
                    break;
                case 0:
                    desp = ctx.getResources().getString(R.string.eq_air_btn_auto);
                    break;
                case 2:
                    desp = ctx.getResources().getString(R.string.eq_air_btn_hum);
                    break;
                case 3:
                    desp = ctx.getResources().getString(R.string.eq_air_btn_wind);
                    break;
                default:
                    desp = "Error";
                    break;

            }
            tmpformat = ctx.getString(R.string.v3_list_indoor_temp);
            tmpformat += MyUtils.getTempUintString(ctx);
            // Room temperature is appended after every mode description, including "Error" and
            // power-down.
            s = desp + String.format(
                    tmpformat,
                    new Object[] { MyUtils.getDisplayTemp(ctx,
                            airPlug.room_temp) });

        }
        return s;

    }

    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo) {
        if(devInfo.airPlug != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getSubDevInfo(DevInfo devInfo) {
        // Because validity is only the non-null check, this returns airPlug when present and null
        // otherwise.
        if(isSubDevInfoValid(devInfo)) {
            return devInfo.airPlug;
        }
        return null;
    }

    @Override
    public ElecApi getElecApi(DevInfo devInfo) {
        // The airPlug object serves as both the ElecApi and the TimerApi, and both methods return
        // null when it is absent.
        return devInfo.airPlug;
    }

    @Override
    public TimerApi getTimerApi(DevInfo devInfo) { return devInfo.airPlug; }


    @Override
    public int getDevListTabColorRid() {
        return R.color.tab_color_wukong;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff) {
        // A native return value of 0 counts as success; any other value gives false.
        return CLib.ClSaAirCtrlPower(dev.handle, onoff) == 0;
    }

    @Override
    public void setPowerEffect(SoundUtls sound, boolean onoff) {
        // Sound index 3 plays for power on and 2 for power off.
        if (onoff) {
            sound.playSound(3);
        } else {
            sound.playSound(2);
        }
    }

    // 0: on, 1: off, 2: unknown
    @Override
    public int getPowerStat(DevInfo dev) {
        // For example, a missing airPlug gives 2, and airPlug with onoff false gives 1.
        return (dev.airPlug == null) ? 2
                : ((dev.airPlug.onoff) ? 0 : 1);
    }

    /**
     * In local mode the user handle is passed to CLib.UserLookup, whose result is discarded, and
     * then to DevLookup for the device. Otherwise the master device of the user found by
     * UserManager is returned. Either path can return null, and the remote path does so when no
     * user matches the handle.
     */
    public static  DevInfo getAirDev(boolean local, int userHandle) {
        DevInfo dev = null;
        if (local) {
            CLib.UserLookup(userHandle);
            dev = CLib.DevLookup(userHandle);
        } else {
            UserInfo user = UserManager.sharedUserManager().findUserByHandle(
                    userHandle);
            if (user != null) {
                dev = user.getMasterDeviceInfo();
            }
        }
        return dev;
    }

    /**
     * Throws NullPointerException if dev is null. Otherwise it may still return null when no
     * airPlug is attached.
     */
    public static  AirPlug getAirPlug(DevInfo dev) {
        return dev.airPlug;
    }

    @Override
    public Class<?> getHistoryActivity() {
        // History opens the same tab activity that gotoControlPage starts.
        return WukongTabActivity.class;
    }

    @Override
    public String getDevCommAlarmMsg(Context ctx, DevErrItem err_info) {
        // The alarm's raw err_data is parsed into AirPlugAlarmInfo, and any non-zero onoff byte is
        // treated as on.
        AirPlugAlarmInfo alarmInfo = new AirPlugAlarmInfo(err_info.err_data);
        boolean onoff = false;
        if(alarmInfo.onoff != 0) {
            onoff =true;
        }
        // A space always follows the status text, so err_type values outside 11 to 21 leave the
        // status plus a trailing space with no reason text.
        String result = buildAlarmStatusDesc(ctx, onoff, alarmInfo.mode, alarmInfo.temp) + " ";
        switch (err_info.err_type) {
            case 11:
                result += ctx.getString(R.string.airplug_alarm_timer);
                break;
            case 12:
                result += ctx.getString(R.string.airplug_alarm_remote);
                break;
            case 13:
                result += ctx.getString(R.string.airplug_alarm_smart_temp);
                break;
            case 14:
                result += ctx.getString(R.string.airplug_alarm_smart_curve);
                break;
            case 15:
                result += ctx.getString(R.string.airplug_alarm_smart_off);
                break;
            case 16:
                result += ctx.getString(R.string.airplug_alarm_smart_on);
                break;
            case 17:
                result += ctx.getString(R.string.airplug_alarm_recover_state);
                break;
            case 18:
                result += ctx.getString(R.string.airplug_alarm_client_phone);
                break;
            case 19:
                result += ctx.getString(R.string.airplug_alarm_linkage);
                break;
            // Types 20 and 21 share the generic "other" reason.
            case 20:
            case 21:
                result += ctx.getString(R.string.airplug_alarm_other);
                break;
        }
        return result;
    }

    /**
     * Off gives only the power-down text. On builds power-on text, a sign, the mode label, another
     * sign, then temperature and unit. For example, mode 1 yields power-on, sign, cold label,
     * sign, and the shown temperature. An unknown mode adds no label, but both signs are still
     * appended.
     */
    public String buildAlarmStatusDesc(Context ctx, boolean onoff, byte mode, byte temp) {
        String desp;

        if (!onoff)
            desp = ctx.getString(R.string.v3_board_power_down);
        else {
            StringBuffer sb = new StringBuffer(ctx.getResources().getString(R.string.v3_board_power_on));
            sb.append(ctx.getResources().getString(R.string.dev_alarm_sign));
            switch (mode) {
                case 0:
                    sb.append(ctx.getResources().getString(R.string.airplug_alarm_auto));
                    break;
                case 1:
                    sb.append(ctx.getResources().getString(R.string.airplug_alarm_cold));
                    break;
                case 4:
                    sb.append(ctx.getResources().getString(R.string.airplug_alarm_hot));
                    break;
                case 2:
                    sb.append(ctx.getResources().getString(R.string.airplug_alarm_hum));
                    break;
                case 3:
                    sb.append(ctx.getResources().getString(R.string.airplug_alarm_wind));
                    break;
                default:
                    break;
            }
            sb.append(ctx.getResources().getString(R.string.dev_alarm_sign));
            sb.append(MyUtils.getDisplayTemp(ctx, temp)).append(MyUtils.getTempUintString(ctx));

            desp = sb.toString();
        }
        return desp;
    }

    /**
     * Gives the type used for history records, whereas getHistoryActivity gives the screen.
     */
    public Class<?> getHistoryClass() {
        return AirPlugHistoryItem.class;
    }

}
