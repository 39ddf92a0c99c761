package com.ixnezo.clib;

/**
 * History records of a device. The device numbers its records; index_current is the newest
 * number, max_count how many the device keeps, index the number of items[0] of the last query.
 */
public class CommDevHistoryInfo
{
	public int index_current;
	public int max_count;
	public int index;
	public CommDevHistoryItem[] items;
}
