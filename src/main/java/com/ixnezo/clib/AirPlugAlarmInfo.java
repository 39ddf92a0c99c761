/*
 * Decodes one packed 32-bit alarm word into per-setting byte fields, and defines the numeric codes
 * for alarm types, triggers, actions and setting categories. Other classes compare those fields
 * and history type codes against these constants. Callers construct it with the raw word and then
 * read the public fields directly.
 */
package com.ixnezo.clib;

import com.ixnezo.utils.Log;

public class AirPlugAlarmInfo
{
	public byte direction;
	public byte speed;
	public byte temp;
	public byte key;
	public byte mode;
	public byte onoff;
	public byte action;
	public byte trigger;
	

	public static final byte MODE = 1;
	public static final byte ONOFF = 0;
	public static final byte TEMP = 2;
	public static final byte WIND_SPEED = 3;
	public static final byte WIND_DIR =4;

	public static final byte LOCK_STATE_RECOVER = 0;
	//trigger value
	public static final byte STRATEGY_TRIGGER = 0;
	/**
	 * CLOUD_TRIGGER, LINKAGE_TRIGGER and CURVE_TIME_TRIGGER all equal 1, so a trigger value alone
	 * cannot tell them apart.
	 */
	public static final byte CLOUD_TRIGGER = 1;
	public static final byte LINKAGE_TRIGGER = 1;
	public static final byte CURVE_TIME_TRIGGER=1;
	
	public static final byte BACK_HOME=1;
	public static final byte LEAVE_HOME=2;
	public static final byte OUT_SET_TIME=3;
	public static final byte GENERNAL_TIMER=2;
	public static final byte SHORTCUT_TIMER=1;
	public static final byte POWER_RECOVER=1;
	public static final byte SLEEP_ROOM_TEMP = 1;
	public static final byte ROOM_TEMP_LOW =1;
	public static final byte ROOM_TEMP_HIGH=2;
	public static final byte NULL_TEMP = 0;
	public static final byte SUMMER_TEMP = 0;
	public static final byte WINTER_TEMP = 1;
	
	
	public static final byte TIME_OUT=3;
	
	public static final byte CLIENT_APP = 1;
	
	
	
	public static final byte CURRENT_HIGH = 1;
	public static final byte CURRENT_SMALL = 2;
	
	
	public static final byte ACTION_TYPE_OFF=0;
	public static final byte ACTION_TYPE_ON=1;
	public static final byte ACTION_TYPE_MODIFY=2;
	
	
	
	/**
	 * These int codes are matched against the byte type field of AirPlugHistoryItem; every value
	 * fits in a byte, so the switch cases there compile.
	 */
	public static final int ALARM_TYPE_LINKAGE   = 19;
	public static final int ALARM_TYPE_RECOVER_STATE    = 17;
	public static final int ALARM_TYPE_SMART_SLEEP       =15;
	public static final int ALARM_TYPE_SMART_ONOFF       = 16;
	public static final int ALARM_TYPE_TIMER      = 11;
	public static final int ALARM_TYPE_TEMP_CURVE= 14;
	public static final int ALARM_TYPE_SMART_CONSANT_TEMP      = 13;
	public static final int ALARM_TYPE_CLIENT = 18;
	public static final int ALARM_TYPE_SYNC_CONTROLLER=12;
	public static final int ALARM_TYPE_CURRENT_DETECTION=20;
	public static final int ALARM_TYPE_TURNON_TEMP = 22;
	public static final int ALARM_TYPE_SMART_TEMP = 23;
	public static final int ALARM_TYPE_NULL_STRATEGY = 24;
	public static final int ALARM_TYPE_STATE_LOCK = 25;  //空调锁机
	
	
	public static final int ALARM_TYPE_OTHER =21;  
	

	public AirPlugAlarmInfo(int err_data)
	{
		Log.Activity.e("AirPlugAlarmInfo   err_data = "+err_data);
		
		// Each field is a shift then a mask: direction bits 5-7, speed 8-10, temp 11-15, key
		// 16-19, mode 20-22, onoff 23, action 24-27 and trigger 28-31, while bits 0-4 are not
		// read. The mask also discards the sign bits that >> copies in when bit 31 is set.
		// Example: 0x01800000 gives onoff 1 and action 1, with every other field 0.
		this.direction = (byte) (err_data >> 5 & 0x7);
		this.speed = (byte) (err_data  >> 8 & 0x7);
		this.temp = (byte) (err_data  >> 11 & 0x1F);
		this.key= (byte) (err_data  >> 16 & 0xF);
		this.mode = (byte) (err_data >> 20 & 0x7);
		this.onoff = (byte) (err_data >> 23 & 0x1);
		this.action = (byte) (err_data >> 24 & 0xF);
		this.trigger = (byte) (err_data >> 28 & 0xF);
	}
	
}
