/*
 * Aucma model built on BimarDev. It overrides the scan description, group title and icon
 * resources, opens BimarTabActivity with ext_type 6, and builds its own one-line status text for
 * the device list.
 */
package com.galmevo.fanheater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.clib.BimarHeater;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.ArrayList;

public class AucmaDev extends BimarDev {

	public AucmaDev(int[] id, ArrayList<String> names) {
		super(id, names);
	}
	
	public AucmaDev(int[] id, int[][] subids, ArrayList<String> names) {
		super(id, subids, names);
	}
	
	@Override
	public int getScanDevDescRid() {
		return R.string.bimar_group_tab;
	}
	
	@Override
	public int getGroupTitleRid(){
		return R.string.cucma0505l_def_name;
	}
	
	@Override
	public int getDevIconRid() {
		return R.drawable.dev_aucma;
	}
	
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b){
		Intent intent = new Intent();
		b.putInt("ext_type", 6);
		intent.putExtras(b);
		intent.setClass(curActivity, BimarTabActivity.class);
    	curActivity.startActivity(intent);
	}

	/**
	 * For an online device with valid data, the text is a mode name, or the power-down string when
	 * the device is off, followed by the Celsius room temperature and the unit. Example: on with
	 * power_gear 3 gives the high-mode string, then the indoor temperature text. Gears other than
	 * 1 to 3 give no prefix. Any other case falls back to BimarDev's text.
	 */
	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {
		String itembottom = null;
		BimarHeater bimar = getSubDevInfo(dev);
        if(dev.is_online && bimar != null 
        		&& bimar.is_data_valid){
        	itembottom = String.format(ctx.getString(R.string.v3_list_indoor_temp), bimar.cels_room_temp);
        	itembottom += MyUtils.getTempUintString(ctx);
        	
        	if(!bimar.is_on){
        		itembottom = ctx.getString(R.string.v3_board_power_down)+itembottom;
        	}
        	else{
        		String msg = "";
				switch(bimar.power_gear){
				case 1:
					msg = ctx.getString(R.string.aucma_mode_fan);
					break;
				case 2:
					msg = ctx.getString(R.string.aucma_mode_low);
					break;
				case 3:
					msg = ctx.getString(R.string.aucma_mode_high);
					break;
				}
				itembottom = msg + itembottom;
        	}
        	
        }else{
        	itembottom = super.getDevDescText(ctx, dev);
        }  
        return itembottom;
	}
	
}
