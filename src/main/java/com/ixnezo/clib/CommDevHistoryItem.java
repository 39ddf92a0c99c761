package com.ixnezo.clib;

/**
 * One history record; u is the device kind's record (e.g. an AirPlugHistoryItem).
 */
public class CommDevHistoryItem
{
	public Object u;
}
