package com.ixnezo.clib;

/**
 * One value line over the last 24 hours: data holds 144 samples, one per 10 minutes, newest
 * first (the curve pages plot data[0] at the right end). A sample of 120 (gap) or 127 (empty) has no value. is_valid is false when the device has
 * not sent the line yet.
 */
public class Line24Hour
{
	public boolean is_valid;
	public byte[] data;
}
