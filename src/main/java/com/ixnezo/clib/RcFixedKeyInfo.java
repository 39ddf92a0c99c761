package com.ixnezo.clib;

/**
 * A fixed key of a paired remote control (power, channel, volume ...). has_code is true once the
 * key's code has been learned or matched.
 */
public class RcFixedKeyInfo
{
	public byte key_id;
	public boolean has_code;
}
