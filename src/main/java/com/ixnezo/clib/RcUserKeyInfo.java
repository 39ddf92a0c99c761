package com.ixnezo.clib;

/**
 * A key the user added to a paired remote control, with its own name. has_code is true once its
 * code has been learned.
 */
public class RcUserKeyInfo
{
	public byte key_id;
	public String name;
	public boolean has_code;
}
