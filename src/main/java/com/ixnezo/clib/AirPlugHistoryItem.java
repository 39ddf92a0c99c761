/*
 * Holds one air-conditioner history record and turns its type code and state fields into localized
 * text. getVaildData filters records by type, getDevCommTypeMsg names the source of the event, and
 * buildAlarmStatusDesc describes the resulting power, mode and temperature. All three read the
 * same public fields, which are set elsewhere.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

public class AirPlugHistoryItem extends CommDevHisItem
{	
	public byte key;
	public boolean onoff;
	public byte temp;
	public byte wind;
	public byte mode;
	public byte condition;
	public byte action; //0-off 1-on 2-modify
	public byte type;
	public byte winddir;

	/**
	 * Returns true only for the eleven listed type codes. ALARM_TYPE_TURNON_TEMP,
	 * ALARM_TYPE_SMART_TEMP, ALARM_TYPE_NULL_STRATEGY, ALARM_TYPE_STATE_LOCK and any unknown value
	 * give false.
	 */
	public boolean getVaildData()
	{
		boolean bVaild = false;
		switch (type)
		{
		case AirPlugAlarmInfo.ALARM_TYPE_RECOVER_STATE:
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_SLEEP:
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_ONOFF:
		case AirPlugAlarmInfo.ALARM_TYPE_LINKAGE:
		case AirPlugAlarmInfo.ALARM_TYPE_TIMER:
		case AirPlugAlarmInfo.ALARM_TYPE_TEMP_CURVE:
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_CONSANT_TEMP:
		case AirPlugAlarmInfo.ALARM_TYPE_SYNC_CONTROLLER:
		case AirPlugAlarmInfo.ALARM_TYPE_CLIENT:
		case AirPlugAlarmInfo.ALARM_TYPE_CURRENT_DETECTION:
		case AirPlugAlarmInfo.ALARM_TYPE_OTHER:
		{
			bVaild = true;
			break;
		}
		}
		return bVaild;
	}
	
	/**
	 * Maps the type code to a string resource. Current-detection and other share one text, and an
	 * unlisted type yields an empty string rather than null.
	 */
	public String getDevCommTypeMsg(Context ctx)
	{
		String desc = "";
		switch (type)
		{
		
		case AirPlugAlarmInfo.ALARM_TYPE_RECOVER_STATE:
			desc = ctx.getString(R.string.airplug_alarm_recover_state);
			break;
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_SLEEP:
		{
			desc = ctx.getString(R.string.airplug_alarm_smart_off);
			break;
		}
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_ONOFF:
		{
			desc = ctx.getString(R.string.airplug_alarm_smart_on);
			break;
		}	
		case AirPlugAlarmInfo.ALARM_TYPE_LINKAGE:
		{
			desc = ctx.getString(R.string.airplug_alarm_linkage);
			break;
		}
		case AirPlugAlarmInfo.ALARM_TYPE_TIMER:
		{
			desc = ctx.getString(R.string.airplug_alarm_timer);
			break;
		}
		
		case AirPlugAlarmInfo.ALARM_TYPE_TEMP_CURVE:
		{
			desc = ctx.getString(R.string.airplug_alarm_smart_curve);
			break;
		}
		case AirPlugAlarmInfo.ALARM_TYPE_SMART_CONSANT_TEMP:
		{
			desc = ctx.getString(R.string.airplug_alarm_smart_temp);
			break;
		}
		case AirPlugAlarmInfo.ALARM_TYPE_SYNC_CONTROLLER:
		{
			desc = ctx.getString(R.string.airplug_alarm_remote);
			break;
		}
		
		case AirPlugAlarmInfo.ALARM_TYPE_CLIENT:
		{
			desc = ctx.getString(R.string.airplug_alarm_client_phone);
			break;
		}
		case AirPlugAlarmInfo.ALARM_TYPE_CURRENT_DETECTION:
		case AirPlugAlarmInfo.ALARM_TYPE_OTHER:
		{
			desc = ctx.getString(R.string.airplug_alarm_other);
			break;
		}
		}
		return desc;
	}
	
	/**
	 * When onoff is false, only the power-down text is returned and mode and temp are ignored.
	 */
	public String buildAlarmStatusDesc(Context context)
	{
		StringBuffer sb;
		String buildMsg;
		if (onoff)
		{
	        sb = new StringBuffer(context.getResources().getString(R.string.v3_board_power_on));
	        sb.append(context.getResources().getString(R.string.dev_alarm_sign));
	        
	        // Modes 0 to 4 add a mode name. Any other mode adds nothing, but both separators are
	        // still appended, so the text then shows two separators in a row.
	        switch (mode)
	        {
	            case 0:
	            {
	                sb.append(context.getResources().getString(R.string.airplug_alarm_auto));
	                break;
	            }
	            case 1:
	            {
	                sb.append(context.getResources().getString(R.string.airplug_alarm_cold));
	                break;
	            }
	            case 2:
	            {
	                sb.append(context.getResources().getString(R.string.airplug_alarm_hum));
	                break;
	            }
	            case 3:
	            {
	                sb.append(context.getResources().getString(R.string.airplug_alarm_wind));
	                break;
	            }
	            case 4:
	            {
	                sb.append(context.getResources().getString(R.string.airplug_alarm_hot));
	                break;
	            }
	        }
	        sb.append(context.getResources().getString(R.string.dev_alarm_sign));
	        // Example: onoff true, mode 1 and temp 26 give the power-on text, a separator, the
	        // cold text, a separator, then what MyUtils.getDisplayTemp returns for 26 followed by
	        // the unit string.
	        sb.append(MyUtils.getDisplayTemp(context, temp)).append(MyUtils.getTempUintString(context));
	        buildMsg = sb.toString();
		}
		else
		{
			buildMsg = context.getString(R.string.v3_board_power_down);
		}
		return buildMsg;
	}
	
	
	
}
