package com.ixnezo.clib;

/**
 * A learned key of an air conditioner without a screen. A snapshot key sends a whole state
 * (power, mode, temperature, wind); is_learn_code is true once its code has been learned.
 */
public class AirPlugNoScreenKeyInfo
{
	public byte key_id;
	public String name;
	public boolean is_snapshot_key;
	public boolean is_learn_code;
}
