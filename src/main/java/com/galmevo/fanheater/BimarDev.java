/*
 * Device type for Bimar heaters on top of WuDev. It reads the heater's state from the BimarHeater
 * object attached to a DevInfo and sends power commands through CLib.ClBimarCtrl. It also opens
 * BimarTabActivity with ext_type 1 and turns the heater state into a colored status line for the
 * device list. getDevDescTextAndColor combines getDevDescText and getDevDescColor, which
 * subclasses such as AucmaDev override.
 */
package com.galmevo.fanheater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.BimarHeater;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class BimarDev extends WuDev {

	public BimarDev(int[] id, ArrayList<String> names) {
		super(id, names);
	}
	
	public BimarDev(int[] id, int[][] subids, ArrayList<String> names) {
		super(id, subids, names);
	}

	@Override
	public BimarHeater getSubDevInfo(DevInfo dev) {
		 Object obj = super.getSubDevInfo(dev);
	     return (obj instanceof BimarHeater)? (BimarHeater)obj:null;
	}
	
	@Override
	public boolean setPower(DevInfo dev, boolean on) {
		boolean ret = false;
        if(on)
        	ret = (CLib.ClBimarCtrl(dev.handle, 1, (byte)1) == 0);
        else
        	ret = (CLib.ClBimarCtrl(dev.handle, 1, (byte)0) == 0);
        return ret;
	}
	
	// 0 = on, 1 = off, 2 = unknown
	@Override
	public int getPowerStat(DevInfo dev) {
		int powerStat = 2;
		// Any missing link in dev.com_udp_info.device_info, or a device_info of another type,
		// gives 2 (unknown).
		if( dev == null || dev.com_udp_info == null
			|| dev.com_udp_info.device_info == null
        	|| !(dev.com_udp_info.device_info instanceof BimarHeater) ){
        	powerStat = 2;
        }
		else{
			BimarHeater bimar = (BimarHeater)dev.com_udp_info.device_info;
			powerStat = bimar.is_on ? 0 : 1;
		}
		return powerStat;
	}
	
	@Override
	public boolean checkData(DevInfo dev) {
        // Data counts as present only when a BimarHeater can be obtained from the device.
        return (getSubDevInfo(dev) != null);
	}

	@Override
	public int getGroupTitleRid(){
		return R.string.bimar_group_tab;
	}
	
	@Override
	public int getDevIconRid() {
		return R.drawable.dev_bimar;
	}
	
	@Override
	public int getUpgradeTipRid(){
		return R.string.v3_dev_upgrate_desc;
	}
	
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b){
		Intent intent = new Intent();
		// ext_type 1 marks a plain Bimar heater for BimarTabActivity; AucmaDev passes 6 and
		// Aucma5162LDev passes 7.
		b.putInt("ext_type", 1);
		intent.putExtras(b);
		intent.setClass(curActivity, BimarTabActivity.class);
    	curActivity.startActivity(intent);
	}
	
	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b){
		Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(intent);
	}
	
	@Override
	public int getDevListTabColorRid() {
		return R.color.main_color;
	}
	
	@Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev){
        SpannableStringBuilder itembottom = super.getDevDescTextAndColor(ctx, dev);
        if(itembottom==null){
        	StringBuffer sBuffer = new StringBuffer();
        	sBuffer.append(getDevDescText(ctx, dev));
        	int end = sBuffer.length();
            itembottom = new SpannableStringBuilder(sBuffer);
            itembottom.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return itembottom;
    }
	
	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {
		String itembottom = null;
		BimarHeater bimar = getSubDevInfo(dev);
		// When netState is -1, the text is WuDev's own, whatever the heater state.
		if(SystemInfo.getInstance().netState == -1){
            return super.getDevDescText(ctx, dev);
        }
        if(dev.is_online && bimar != null 
        		&& bimar.is_data_valid){
        	String tempShow = null;
        	// temp_unit 2 shows the Celsius reading; any other value shows Fahrenheit. The cast
        	// drops the fraction, so 21.7 shows as "  21" followed by the unit string.
        	if(bimar.temp_unit == 2)
        		tempShow = "  "+(int)bimar.cels_room_temp + MyUtils.getTempUintString(ctx,1); 
        	else
        		tempShow = "  "+(int)bimar.fahr_room_temp + MyUtils.getTempUintString(ctx,2);   	
        	itembottom = tempShow;
        	if(!bimar.is_on){
        		itembottom = ctx.getString(R.string.v3_board_power_down)+itembottom;
        	}
        	else{
        		String msg = "";
				// Gears 1 to 3 map to the three power levels and 4 to frost protection. Any other
				// gear leaves only the temperature.
				switch(bimar.power_gear){
				case 1:
					msg = ctx.getString(R.string.bimar_mode_800w);
					break;
				case 2:
					msg = ctx.getString(R.string.bimar_mode_1200w);
					break;
				case 3:
					msg = ctx.getString(R.string.bimar_mode_2000w);
					break;
				case 4:
					msg = ctx.getString(R.string.bimar_frost_protect);
				}
				itembottom = msg + itembottom;
        	}
 
        }else{
        	itembottom = super.getDevDescText(ctx, dev);
        }
        return itembottom;
	}
	
	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {
        int off_col = ctx.getResources().getColor(R.color.read_gray);
        int err_col = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
        int on_col = ctx.getResources().getColor(R.color.green);
        int col = off_col;
        if(SystemInfo.getInstance().netState == -1) {
            col = err_col;
        }
        else{
            if((dev.last_err !=0) && (dev.last_err <= 14))
                col = err_col;
            else if(dev.is_login && dev.is_online)
            {
                Object udpDev = getSubDevInfo(dev);
                if(udpDev != null && udpDev instanceof BimarHeater)
                {
                    if(((BimarHeater)udpDev).is_on)
                        col = on_col;
                }
            }
        }
        return col;
    }

}
