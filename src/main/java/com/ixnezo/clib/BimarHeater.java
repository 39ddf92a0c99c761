/*
 * Holds a snapshot of a heater's state as plain public fields, plus constants for the allowed
 * settings and the control command codes. The state can be copied into a fresh object with the
 * copy constructor or into an existing one with setData. toString renders most fields for logging.
 */
package com.ixnezo.clib;

public class BimarHeater
{

	public static final byte FAN_SPEDD_HIGH =3;
	public static final byte FAN_SPEDD_MID = 2;
	public static final byte FAN_SPEDD_LOW = 1;
	public static final byte FAN_SPEDD_UNKNOWN = 0;
	
	/**
	 * Timer settings run 0-15, and set temperatures run 5-37 in Celsius and 41-99 in Fahrenheit.
	 * These are the same span converted: 5 C is 41 F and 37 C is about 99 F.
	 */
	public static final byte TIMER_MAX =15;
	public static final byte TIMER_MIN =0;
	public static final byte MAX_F_TEMP = (byte)99;
	public static final byte MIN_F_TEMP = (byte)41;
	public static final byte MAX_C_TEMP = (byte)37;
	public static final byte MIN_C_TEMP = (byte)5;
	public static final byte GEAR_2000W = 3;
	public static final byte GEAR_1200W = 2;
	public static final byte GEAR_800W = 1;
	public static final byte GEAR_800W_EXT = 4;
	
	public static final byte TEMP_UNIT_CELS = 2;
	public static final byte TEMP_UNIT_FAHR = 1;
	public static final byte TEMP_UNIT_UNKNOWN = 0;
	
	/**
	 * Limits and gear codes with the AUCMA prefix are kept apart from the general ones. Their
	 * values overlap with the GEAR_ codes, so which set applies has to come from context.
	 */
	public static final byte AUCMA_MIN_TEMP=(byte)10;
	public static final byte AUCMA_MAX_TEMP=(byte)49;
	public static final byte AUCMA_TIMER_MIN=0;
	public static final byte AUCMA_TIMER_MAX=8;
	
	
	public static final byte AUCMA_GEAR_LOW =(byte)2;
	public static final byte AUCMA_GEAR_FAN =(byte)1;
	public static final byte AUCMA_GEAR_HIGH =(byte)3;
	
	
	public static final byte DEV_5162L = (byte)1;
	public static final byte DEV_HC2000L = (byte)0;
	public static final byte DEV_0505L = (byte)2;
	
	
	
	/**
	 * One distinct command code, 1 to 8, for each settable part of the state.
	 */
	public static final int CTRL_ONOFF = 1;
	public static final int CTRL_ANION = 2;
	public static final int CTRL_SHAKE = 3;
	public static final int CTRL_TEMP_UNIT = 4;
	public static final int CTRL_GEAR = 5;
	public static final int CTRL_CELS_TEMP = 6;
	public static final int CTRL_FAHR_TEMP = 7;
	public static final int CTRL_TIMER = 8;

	public boolean   is_data_valid;
	public boolean   is_on;
	public boolean   is_shake;
	public boolean   is_anion_enable;	
	public byte    fan_speed;   //风速
	public byte temp_unit;		
	public byte power_gear;		//功率
	public byte    cur_set_cels_temp;
	public byte    cur_set_fahr_temp;
	public byte    cur_set_timer;
	public byte    cur_remain_min;
	public byte    cels_room_temp;
	public byte    fahr_room_temp;
	public byte  machine_type;
	public int loc_update_gnu_time;
	/**
	 * scm_run_mode is not printed and is copied neither by setData nor by the copy constructor. A
	 * copy therefore keeps the default 0, and setData leaves the target's own value unchanged.
	 */
	public byte scm_run_mode;
	
	
	/**
	 * Prints every state field except is_data_valid and scm_run_mode.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" power = ").append(is_on).append(" fan shake = ").append(is_shake);
		sb.append(" anion =").append(is_anion_enable).append(" fan speed ").append(fan_speed);
		sb.append(" temp uint ").append(temp_unit).append(" gear = ").append(power_gear);
		sb.append(" set cels temp = ").append(cur_set_cels_temp).append(" set fah temp = ").append(cur_set_fahr_temp);
		sb.append(" set_timer = ").append(cur_set_timer).append(" remain minute = ").append(cur_remain_min);
		sb.append(" cels room temp = ").append(cels_room_temp).append(" fah room temp = ").append(fahr_room_temp);
		sb.append(" machine type = ").append(machine_type).append(" update time = ").append(loc_update_gnu_time);
		return sb.toString();
	}
	
	/**
	 * Overwrites this object in place, field by field from tp. tp must not be null, since its
	 * fields are read directly.
	 */
	public void setData(BimarHeater tp)
	{
		is_data_valid = tp.is_data_valid;
		is_on = tp.is_on;
		is_shake = tp.is_shake;
		is_anion_enable = tp.is_anion_enable;
		fan_speed = tp.fan_speed;
		temp_unit = tp.temp_unit;
		power_gear = tp.power_gear;
		cur_set_cels_temp = tp.cur_set_cels_temp;
		cur_set_fahr_temp = tp.cur_set_fahr_temp;
		cur_set_timer = tp.cur_set_timer;
		cur_remain_min = tp.cur_remain_min;
		cels_room_temp = tp.cels_room_temp;
		fahr_room_temp = tp.fahr_room_temp;
		machine_type = tp.machine_type;
		loc_update_gnu_time = tp.loc_update_gnu_time;
	}
	
	/**
	 * This is the only declared constructor, so Java code can create a new instance only by
	 * copying an existing one.
	 */
	public BimarHeater(BimarHeater tp)
	{
		this.is_data_valid = tp.is_data_valid;
		this.is_on = tp.is_on;
		this.is_shake = tp.is_shake;
		this.is_anion_enable = tp.is_anion_enable;
		this.fan_speed = tp.fan_speed;
		this.temp_unit = tp.temp_unit;
		this.power_gear = tp.power_gear;
		this.cur_set_cels_temp = tp.cur_set_cels_temp;
		this.cur_set_fahr_temp = tp.cur_set_fahr_temp;
		this.cur_set_timer = tp.cur_set_timer;
		this.cur_remain_min = tp.cur_remain_min;
		this.cels_room_temp = tp.cels_room_temp;
		this.fahr_room_temp = tp.fahr_room_temp;
		this.machine_type = tp.machine_type;
		this.loc_update_gnu_time = tp.loc_update_gnu_time;
		
	}
	

}
