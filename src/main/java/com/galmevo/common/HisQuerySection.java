package com.galmevo.common;

/**
 * One range of history record indexes still to be asked from the device, both ends inclusive.
 */
public class HisQuerySection {
	public int startIndex;
	public int endIndex;
}
