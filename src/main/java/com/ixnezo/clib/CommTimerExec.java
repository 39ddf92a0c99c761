package com.ixnezo.clib;

/**
 * When a timer acts next: in next_day days (0 today) at next_hour:next_min. next_valid is false
 * when no timer will act.
 */
public class CommTimerExec
{
	public boolean next_valid;
	public int next_day;
	public int next_hour;
	public int next_min;

	@Override
	public String toString()
	{
		return "CommTimerExec [next_valid=" + next_valid + ", next_day=" + next_day + ", next_hour=" + next_hour
				+ ", next_min=" + next_min + "]";
	}
}
