package com.ixnezo.clib;

/**
 * Alarms of a device; push_err_items are the ones to show as notifications, newest first.
 */
public class DevErrInfo
{
	public DevErrItem[] push_err_items;
}
