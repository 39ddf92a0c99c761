/*
 * Holds a device's timer table together with the next scheduled on, off and temperature-curve
 * events, and formats the next pending on or off action as text. getTimerList gives callers one
 * list view of whichever timer storage is filled.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CommTimerInfo
{
	public static final int  SF_MAX_COMMTIMERS 	=   32;
	
	public CommTimerExec    next_on;	      // 下次打开时间表
    public CommTimerExec    next_off;		// 下次关闭时间表
    public CommTimerExec    next_temp_start;	// 下次温度曲线开启时间表
    public CommTimerExec    next_temp_finish; // 当前温度曲线结束时间表
    public byte  max_timer_count;
    public CommTimer timer[];		// 定时器参数表
    public ArrayList<CommTimer> timers;
    
    /**
     * The array wins when it is non-null and non-empty, and it is copied into a new list on each
     * call. Otherwise the timers field itself is returned, which may be null.
     */
    public ArrayList<CommTimer> getTimerList()
    {
    	ArrayList<CommTimer> list;
    	if(null == timer || 0== timer.length)
    		list =  timers;
    	else
    	{
    		list = new ArrayList<CommTimer>(timer.length);
        	for(CommTimer tm : timer)
        	{
        		list.add(tm);
        	}
    	}
    	return list;
    }
    
    
    public String getTimerNextAction(Context context, boolean bNext_on)
    {
    	String strTime = "";
    	String action = "";
    	String day_offset = "";
    	
	    		
    	// With bNext_on true the next off event is shown, otherwise the next on event. next_day 0
    	// adds no day, 1 adds the tomorrow text, and any other value goes to TimeUtils.getWeekDay.
    	if(bNext_on && next_off.next_valid)
    	{
    		strTime = String.format(" %02d:%02d",next_off.next_hour,next_off.next_min ); 
    		if(next_off.next_day == 0)
    			day_offset = "";
    		else if(next_off.next_day == 1)
    			day_offset = context.getString(R.string.e_plug_task_tomorrow);
    		else
    			day_offset =TimeUtils.getWeekDay(context, next_off.next_day);
        		
    		action = context.getString(R.string.state_off);
    	}
    	else if(!bNext_on && next_on.next_valid)
    	{
    		strTime = String.format(" %02d:%02d",next_on.next_hour,next_on.next_min); 
    		if(next_on.next_day == 0)
    			day_offset = "";
    		else if(next_on.next_day == 1)
    			day_offset = context.getString(R.string.e_plug_task_tomorrow);
    		else
    		        day_offset =TimeUtils.getWeekDay(context, next_on.next_day);
    		action = context.getString(R.string.state_on);
    	}


    	// If the selected event is not valid, all three parts stay empty and only the four spaces
    	// are returned.
    	return day_offset+"  "+ strTime + "  " + action;
    }
    
    @Override
	public String toString()
	{
		return "CommTimerInfo [next_on=" + next_on + ", next_off=" + next_off + ", next_temp_start=" + next_temp_start + ", next_temp_finish=" + next_temp_finish + ", timer=" + Arrays.toString(timer)
				+ "]";
	}
	
}
