package com.ixnezo.clib;

/**
 * The quick power countdown of a device: when enabled, the device switches to onoff after
 * remain_time seconds counted from time (seconds since the epoch).
 */
public class ShortcutPower
{
	public boolean enable;
	public boolean onoff;
	public int time;
	public int remain_time;

	/**
	 * Seconds still to run now; negative once the countdown has passed.
	 */
	public int getRemainTime()
	{
		int now = (int) (System.currentTimeMillis() / 1000);
		return remain_time - (now - time);
	}

	/**
	 * Starts the countdown again from now with remain seconds.
	 */
	public void setRemainTime(int remain)
	{
		remain_time = remain;
		time = (int) (System.currentTimeMillis() / 1000);
	}

	public void reset(boolean enable, boolean onoff, int time, int remain_time)
	{
		this.enable = enable;
		this.onoff = onoff;
		this.time = time;
		this.remain_time = remain_time;
	}
}
