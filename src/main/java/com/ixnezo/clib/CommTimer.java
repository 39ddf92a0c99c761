/*
 * Represents one device timer (start time, weekday mask, type and optional duration) and formats
 * it for display, while del and modify pass it to the native CLib calls. A new timer is seeded
 * from the current clock, and copies and clone go through the copy constructor. End times are
 * derived by adding duration to the start. Several getters and setters here only return 0 or do
 * nothing.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommTimer implements Comparable<CommTimer>, Cloneable{
	
	public static final byte UT_TYPE_ON = 1;
	public static final byte UT_TYPE_OFF = 2;
	public static final byte UT_TYPE_PERIOD_ONOFF = 3;	  //循环模式
	public static final byte UT_TYPE_ADVANCE_TIMER = 4; //提前模式
	public static final byte UT_TYPE_ON_ADVANCE_TIMER = 5; //开启的延时
	
	public static final int TYPE_ON=1;
	public static final int TYPE_PERIOD_ONOFF=3;
	public static final int TYPE_OFF=2;
	public static final int TYPE_PERIOD_CONSTANT_TEMP = 4;
	public static final int TYPE_PERIOD_TEMP_CURVE=5;


	public byte id;		//定时器ID
	public boolean enable;	//定时器使能标志
	public byte hour;
	public byte min;
	public byte week; 		//定时器的有效周期，每一位控制一天,从0-6位为周日到周六
	public byte type;
	public short duration;
	public Object extInfo;
	
	
	public CommTimer()
	{
		
	}
	
	/**
	 * Seeds hour and min from the current local time. For an off timer the time is pushed 30
	 * minutes ahead, so 23:45 becomes 00:15. Types other than on and off get a 30-minute duration.
	 * id and week stay 0, and the timer starts enabled.
	 */
	public CommTimer(byte type_)
	{
		Calendar c = Calendar.getInstance(Locale.getDefault());
		if ((type_ == UT_TYPE_OFF))
		{
			Date d = c.getTime();
			d.setTime(d.getTime() + 1000 * 60 * 30);
			c.setTime(d);
		}
		if (type_ != UT_TYPE_OFF && type_ != UT_TYPE_ON)
		{
			duration = 30;
		}
		this.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
		this.min = (byte) c.get(Calendar.MINUTE);
		this.type = type_;
		this.enable=true;
	}

	/**
	 * extInfo is not copied, so copies and clone() results have it null.
	 */
	public CommTimer(CommTimer ct_)
	{
		this.id = ct_.id;
		this.enable = ct_.enable;
		this.type = ct_.type;
		this.hour = ct_.hour;
		this.min = ct_.min;
		this.week = ct_.week;
		this.duration =ct_.duration;
	}
	
	@Override
	public int compareTo(CommTimer arg0)
	{
		// Orders by minutes since midnight only, so timers at the same time compare equal whatever
		// their id, type or week.
		int hmin_this=hour*60 + min;
		int hmin_arg0=arg0.hour*60 + arg0.min;
		return hmin_this > hmin_arg0 ? 1 : (hmin_this == hmin_arg0 ? 0 : -1);
	}
	

	public String getListTimerOnDesc(Context context)
	{
		String str = (type == TYPE_ON || type == TYPE_PERIOD_ONOFF) ? " " + context.getString(R.string.plug_power_on) : " " + context.getString(R.string.timer_poweron);
		return str;
	}

	public String getTimerDesc(Context context)
	{
		return String.format("%02d:%02d", hour, min);
	}
	
	/**
	 * The type parameter shadows the field, so the caller's value, not this timer's type, goes to
	 * the native call.
	 */
	public int del(int devHandle, int type)
	{
		return CLib.ClRfTimerDel(devHandle, id, type);
	}
	
	public int modify(int devHandle, int type)
	{
		return CLib.ClRfTimerSet(devHandle, this, type);
	}
	
	public String getRepeatDesc(Context context)
	{
		return TimeUtils.getWeek(week, context);
	}

	public String getRepeatDescSunFirst(Context context)
	{
		return TimeUtils.getWeekSunFirst(week, context);
	}
	
	/**
	 * The end time is the start plus duration minutes, wrapped at 24 hours. For 22:50 with
	 * duration 90, hour is (22 + 140/60) % 24 = 0 and minute is 140 % 60 = 20, giving 00:20.
	 * isCrossDay returns true because 1370 + 90 >= 1440.
	 */
	public int  getOffHour()
	{
		return (hour+ (duration+min)/60)%24;
	}
	public int   getOffMin()
	{
		return (min+duration)%60;
	}
	public boolean isCrossDay()
	{
		if((hour*60 +min + duration)>= 1440)
			return true;
		else
			return false;
	}
	
	public String getAction(Context context)
	{
		String str = (type == TYPE_ON) ? context.getString(R.string.timer_on) :((type == TYPE_OFF) ? context.getString(R.string.timer_off):"");
		return str;
	}
	
	public CommTimer clone()
	{
		return new CommTimer(this);
	}
	
	public void setTimerMode(byte type)
	{
		
	}
	
	public byte getTimerMode()
	{
		return 0;
	}
	
	public int getCurTempVal()
	{
		return 0;
	}
	
	public void setCurTempVal(int tempVal)
	{
		
	}
	
	public int getMaxTempVal()
	{
		return 0;
	}
	
	public int getMinTempVal()
	{
		return 0;
	}
	
	/**
	  * 定时器开启/循环开启描述,用于显示
	  * @param context
	  * @return String
	 */
	public String getEditOnDesc(Context context)
	{
		String str = getOnDesc(context);
	    return str;
	}
	
	/**
	  * 定时器关闭/循环关闭描述,用于显示
	  * @param context
	  * @return String
	 */
	public String getEditOffDesc(Context context)
	{
		String str = getOffDesc(context);
	    return str;

	}


	public String getOnDesc(Context context)
	{
		String str = " " + context.getString(R.string.plug_on);
		return str;
	}

	public String getOffDesc(Context context)
	{
		String str = " " + context.getString(R.string.plug_off);
		return str;
	}

	public String getOffTimeDesc(Context context)
	{
		String str = String.format("%02d:%02d", getOffHour(), getOffMin());
		return str;
	}
	
	/**
	 * Masks 0, 127, 62 (bits 1-5, Monday to Friday) and 65 (bits 0 and 6, Sunday and Saturday) get
	 * fixed texts. Otherwise the day names follow the week label, Monday first and Sunday last.
	 */
	public String getRepeatDescV2(Context context){
		String  []dayStringArray = new String[]{context.getString(R.string.week_sun),context.getString(R.string.week_mon),context.getString(R.string.week_tues),context.getString(R.string.week_wedn)
				,context.getString(R.string.week_thur),context.getString(R.string.week_fri),context.getString(R.string.week_sat)};
		if(week == 0){
			return context.getString(R.string.timer_week_no_day);
		}else if(week == 127){
			return context.getString(R.string.timer_week_every_day);
		}else if(week == 62){
			return context.getString(R.string.timer_week_workday);
		}else if(week == 65){
			return context.getString(R.string.timer_week_weekend);
		}
		String weeksstr  = context.getString(R.string.week);
		// j maps i 0-5 to bits 1-6 and i 6 to bit 0, which moves Sunday to the end. Each name gets
		// a trailing space, and the final substring drops the last one.
		for(int i = 0; i < 7;i++){
			int j=i+1;
			if(j==7) j=0;
	        if((week &(1<<j))>0){
	        	weeksstr += (dayStringArray[j] + " ");
	        }
		}
		
		int len = weeksstr.length();
		weeksstr = weeksstr.substring(0, len-1);
		return weeksstr;
	}
	
}
