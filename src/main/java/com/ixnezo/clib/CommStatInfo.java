package com.ixnezo.clib;

/**
 * Counters of a device kept by the server. Times are seconds since the epoch.
 */
public class CommStatInfo
{
	public boolean reset_num_valid;
	public int reset_num;
	public boolean reboot_num_valid;
	public int reboot_num;
	public int bind_time;
	public int last_online_time;
	public int last_run_time;
}
