package com.ixnezo.clib;

/**
 * The notification shown for one device: its id and how many alarms it holds.
 */
public class NotificationDevGroup
{
	public long dev_sn;
	public int count;
	public int notifyId;
}
